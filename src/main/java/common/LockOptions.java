/*
 * Reads two lock switches from AppSettings under the keys "bo" and "ul"; both stay off until
 * stored.
 */
package common;

import android.content.Context;

import prefs.AppSettings;

/**
 * The lock's switches, kept in the main settings store.
 */
public final class LockOptions {

    /** Show the lock only after a shutdown or right after boot. */
    public static boolean isBootOnly(Context context) {
        return AppSettings.getBoolean("bo", false);
    }

    /** Leaving the lock screen's activity unlocks. */
    public static boolean isUnlockOnLeave(Context context) {
        return AppSettings.getBoolean("ul", false);
    }
}
