/*
 * Builds a dialog with a color picker and a size bar, both preloaded from the "ui" settings; on OK
 * it stores both values and pushes them to the DateTimeView. The bar holds the size minus
 * MIN_SIZE, so the dialog, the stored "time_size" and the view all agree in sp.
 */
package core.widget.editor;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import lanroro.base.ColorPicker;
import lib.config.core.prefs.Prefs;

/** The colour of the date and time and the size of the time; OK keeps and shows them. */
public class DateTimeSettingsDialog extends AlertDialog implements DialogInterface.OnClickListener {

    /** The time's size in sp is MIN_SIZE plus the bar's value. */
    static final int MIN_SIZE = 24;

    public final ColorPicker color;
    public final SeekBar size;
    private final DateTimeView view;

    public DateTimeSettingsDialog(Context context, DateTimeView view) {
        super(context);
        this.view = view;
        setTitle("Date & time");
        color = new ColorPicker(context, null);
        color.setColor(Prefs.getInt(context, "ui", "dt_color", 0xFFFFFFFF));
        size = new SeekBar(context);
        // A maximum of 96 on top of MIN_SIZE allows 24 to 120 sp.
        size.setMax(96);
        // The default of 64 sp puts the bar at 40. A stored size below 24 would give a negative
        // progress, which the bar clamps to 0.
        size.setProgress(Prefs.getInt(context, "ui", "time_size", 64) - MIN_SIZE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(color);
        content.addView(size);
        setView(content);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A bar at 40 gives 64 sp, the same value the view's constructor falls back to.
        int sp = MIN_SIZE + size.getProgress();
        // Both keys go into one edit, so they are saved together.
        Prefs.getPrefs(getContext(), "ui").edit().putInt("dt_color", color.getColor())
                .putInt("time_size", sp).apply();
        // The color applies to both time and date, the size only to the time.
        if (view != null) {
            view.setColor(color.getColor());
            view.setTimeSize(sp);
        }
    }
}
