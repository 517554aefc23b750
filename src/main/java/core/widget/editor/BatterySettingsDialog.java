/*
 * Lets the user pick the battery text size with a seek bar. On OK it stores the size under
 * "battery_size" in the "ui" settings and applies it to the view.
 */
package core.widget.editor;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import core.widget.battery.BatteryView;
import lib.config.core.prefs.Prefs;
import raldezo.gesture.R;

/** The battery's size; OK keeps and shows it. */
public class BatterySettingsDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public final SeekBar size;
    private final BatteryView view;

    public BatterySettingsDialog(Context context, BatteryView view) {
        super(context);
        this.view = view;
        setTitle("Battery");
        size = new SeekBar(context);
        // Sizes run from 0 to 64 sp, and the bar's value is the size itself.
        size.setMax(64);
        // Starts from the stored size, or from the default resource when none is stored.
        size.setProgress(LockSettings.getInteger(context, "battery_size", R.integer.default_battery_size));
        setView(size);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Prefs.getPrefs(getContext(), "ui").edit().putInt("battery_size", size.getProgress()).apply();
        // Without a view, the size is only stored.
        if (view != null)
            view.setBatterySize(size.getProgress());
    }
}
