/*
 * Builds a vertical pair of centered texts whose size, font and color come from the "ui" settings
 * at construction and can be changed later through the setters. Both texts start hidden until
 * showTime and showDate reveal them. update fills in the current time and date, and startUpdates
 * repeats that on every clock broadcast. stopUpdates must be called before the view is dropped, or
 * the receiver stays registered.
 */
package core.widget.editor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtils;
import lib.config.core.prefs.Prefs;

/**
 * The lock screen's time over its date, each hidden until shown. Colour, sizes and fonts come
 * from the "ui" settings; while updating, the time follows the clock.
 */
public class DateTimeView extends LinearLayout {

    public final TextView time;
    public final TextView date;
    /**
     * Non-null exactly while updates run; it also guards against registering twice.
     */
    private BroadcastReceiver ticker;

    public DateTimeView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        SharedPreferences ui = Prefs.getPrefs(context, "ui");
        // Time is 64 sp and date 18 sp unless stored otherwise; a null font keeps the default
        // typeface.
        time = add(ui.getInt("time_size", 64), ui.getString("time_font", null));
        date = add(ui.getInt("date_size", 18), ui.getString("date_font", null));
        setColor(ui.getInt("dt_color", 0xFFFFFFFF));
    }

    private TextView add(int size, String font) {
        TextView text = new TextView(getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        if (font != null)
            text.setTypeface(Fonts.getTypeface(getContext(), font));
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        // GONE hides a text without leaving space for it in the layout.
        text.setVisibility(GONE);
        addView(text);
        return text;
    }

    public void showTime() {
        time.setVisibility(VISIBLE);
    }

    public void showDate() {
        date.setVisibility(VISIBLE);
    }

    public void setColor(int color) {
        time.setTextColor(color);
        date.setTextColor(color);
    }

    public void setTimeSize(int size) {
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTimeFont(Typeface typeface) {
        time.setTypeface(typeface);
    }

    public void setDateFont(Typeface typeface) {
        date.setTypeface(typeface);
    }

    public void update() {
        long now = System.currentTimeMillis();
        // The time follows the user's 12- or 24-hour setting; the date uses a fixed weekday, month
        // and day pattern.
        time.setText(DateFormat.getTimeFormat(getContext()).format(now));
        date.setText(DateFormat.format("EEEE, MMMM d", now));
    }

    public void startUpdates() {
        // Updated at once, because the tick broadcast only comes at the next minute.
        update();
        if (ticker == null) {
            ticker = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    update();
                }
            };
            // The tick fires each minute, and the other two actions catch manual clock and
            // time-zone changes between ticks.
            getContext().registerReceiver(ticker, AppUtils.filterOf(Intent.ACTION_TIME_TICK,
                    Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED));
        }
    }

    public void stopUpdates() {
        if (ticker != null) {
            // Cleared after unregistering, so a later startUpdates registers again.
            getContext().unregisterReceiver(ticker);
            ticker = null;
        }
    }
}
