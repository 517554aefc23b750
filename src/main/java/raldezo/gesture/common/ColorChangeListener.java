/*
 * Receives the colour picked in ColorPickerDialog for the GestureActivity it was built with.
 */
package raldezo.gesture.common;

import android.gesture.GestureOverlayView;

import lib.config.core.prefs.Prefs;
import raldezo.gesture.R;
import raldezo.material.preference.ColorPickerDialog;

/** Keeps the picked gesture colour in the "ui" settings and draws with it at once. */
final class ColorChangeListener implements ColorPickerDialog.OnColorChangedListener {

    private final GestureActivity activity;

    ColorChangeListener(GestureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorChanged(int color) {
        // apply writes in the background while the overlay is recoloured at once, so the next
        // stroke already uses the new colour; the activity must contain R.id.gestures_overlay.
        Prefs.getPrefs(activity, "ui").edit().putInt("gesture_color", color).apply();
        ((GestureOverlayView) activity.findViewById(R.id.gestures_overlay)).setGestureColor(color);
    }
}
