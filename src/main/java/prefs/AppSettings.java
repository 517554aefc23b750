package prefs;

import com.tencent.mmkv.MMKV;

/**
 * Reads and writes the app's settings. The one-key methods use the main store.
 */
public final class AppSettings {

    public static final String STORE = "4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe";

    public static String getString(String key, String defaultValue) {
        return MMKV.mmkvWithID(STORE).decodeString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        MMKV.mmkvWithID(STORE).encode(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return MMKV.mmkvWithID(STORE).decodeBool(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        MMKV.mmkvWithID(STORE).encode(key, value);
    }

    public static int getInt(int defaultValue, String store, String key) {
        return MMKV.mmkvWithID(store).decodeInt(key, defaultValue);
    }

    public static void putInt(int value, String store, String key) {
        MMKV.mmkvWithID(store).encode(key, value);
    }

    /** Whether flag number index (from 1) is set in a string of '0' and '1' flags. */
    public static boolean hasBit(int index, String flags) {
        return flags != null && flags.length() >= index && flags.charAt(index - 1) == '1';
    }
}
