/*
 * Groups the reads and writes of the lock-screen layout in the "ui" preferences file. The show
 * flags default to true, so every item shows until it is switched off. The notification area and
 * the date-time position are stored as strings and converted here.
 */
package core.widget.editor;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;

import lib.config.core.prefs.Prefs;

/**
 * The lock-screen layout in the "ui" settings: which items show, the message, the date and time
 * position ("dtx", "dty") and the notification area.
 */
public final class LockSettings {

    /**
     * Every method goes through this one file name, so these keys share the "ui" settings with the
     * editor dialogs.
     */
    private static SharedPreferences ui(Context context) {
        return Prefs.getPrefs(context, "ui");
    }

    public static boolean isTimeShown(Context context) {
        return ui(context).getBoolean("show_time", true);
    }

    public static boolean isDateShown(Context context) {
        return ui(context).getBoolean("show_date", true);
    }

    public static boolean isMessageShown(Context context) {
        return ui(context).getBoolean("show_msg", true);
    }

    public static boolean isBatteryShown(Context context) {
        return ui(context).getBoolean("show_battery", true);
    }

    /** A stored number, or the integer resource when none is stored. */
    public static int getInteger(Context context, String key, int defaultRes) {
        // The resource default is read on every call, even when a value is stored.
        return ui(context).getInt(key, context.getResources().getInteger(defaultRes));
    }

    public static String getMessage(Context context) {
        // An empty string when no message is stored.
        return ui(context).getString("lock_msg", "");
    }

    public static int getMessageGravity(Context context) {
        // Gravity.CENTER until a gravity is stored.
        return ui(context).getInt("msg_gravity", Gravity.CENTER);
    }

    /** left, top, width, height and the side margin, or null when none is stored. */
    public static int[] loadNotificationArea(Context context) {
        String area = ui(context).getString("notif_area", null);
        if (area == null)
            return null;
        // "10,20,300,400,16" gives {10, 20, 300, 400, 16}. The array length is whatever was
        // stored, and a part that is not a number throws NumberFormatException.
        String[] parts = area.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++)
            values[i] = Integer.parseInt(parts[i]);
        return values;
    }

    public static void storeNotificationArea(Context context, int[] area) {
        String[] parts = new String[area.length];
        for (int i = 0; i < area.length; i++)
            parts[i] = String.valueOf(area[i]);
        // Written in the comma-separated form that loadNotificationArea splits.
        ui(context).edit().putString("notif_area", TextUtils.join(",", parts)).apply();
    }

    /** The side margin is kept as "l" or "r" and the margin, as createDateTimeView reads it. */
    public static void saveDateTimePosition(Context context, int sideMargin, boolean left, int top) {
        // The left side with margin 12 and top 80 stores dtx "l12" and dty "80".
        ui(context).edit().putString("dtx", (left ? "l" : "r") + sideMargin)
                .putString("dty", String.valueOf(top)).apply();
    }
}
