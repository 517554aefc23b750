/*
 * Thin static helpers over named private SharedPreferences files. Every call opens the file by
 * name, and writes use apply.
 */
package lib.config.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Another version's settings: named preference files ("ui"), where a switch may be kept as
 * true or as the text "1".
 */
public final class Prefs {

    public static SharedPreferences getPrefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String name, String key, String value) {
        getPrefs(context, name).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String name, String key) {
        // Reads the raw stored value, so any type works. A Boolean gives its own value, and the
        // strings "1" and "true" give true. Anything else, including a missing key, an Integer 1
        // or "TRUE", gives false.
        Object value = getPrefs(context, name).getAll().get(key);
        return value instanceof Boolean ? (Boolean) value : "1".equals(value) || "true".equals(value);
    }

    public static String getString(Context context, String name, String key, String defaultValue) {
        return getPrefs(context, name).getString(key, defaultValue);
    }

    public static int getInt(Context context, String name, String key, int defaultValue) {
        // A value stored under this key with another type makes SharedPreferences throw
        // ClassCastException.
        return getPrefs(context, name).getInt(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String name, String key, boolean defaultValue) {
        // The default applies only when the key is absent. A present key in an unknown form reads
        // false, not the default.
        return getPrefs(context, name).contains(key) ? getBoolean(context, name, key) : defaultValue;
    }

    public static void put(Context context, String name, String key, int value) {
        getPrefs(context, name).edit().putInt(key, value).apply();
    }

    public static void put(Context context, String name, String key, String value) {
        putString(context, name, key, value);
    }

    public static boolean contains(Context context, String name, String key) {
        return getPrefs(context, name).contains(key);
    }

    public static void remove(Context context, String name, String[] keys) {
        SharedPreferences.Editor editor = getPrefs(context, name).edit();
        for (String key : keys)
            editor.remove(key);
        // All the keys go through one editor, so a single apply covers them.
        editor.apply();
    }

    /** Whether the user turned off showing a live system wallpaper behind the lock. */
    public static boolean isLiveWallpaperDisabled(Context context) {
        return getBoolean(context, "ui", "disable_live_wp");
    }
}
