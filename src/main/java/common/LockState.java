/*
 * Answers the lock's status questions from several sources: the system's list of enabled
 * notification listeners, the "ui" and "misc" preference files, AppSettings and the stored
 * gesture.
 */
package common;

import androidx.core.app.NotificationManagerCompat;

import app.gesture.setup.GestureOverlayController;

import lib.config.core.prefs.Prefs;
import manager.AppManager;

import prefs.AppSettings;
import raldezo.gesture.MainActivity;

/**
 * Whether the lock is switched on and whether it has a password.
 */
public final class LockState {

    /** The lock runs while the system lets its notification-listener service run. */
    public static boolean isEnabled() {
        // Uses the app-wide context from AppManager, so no caller context is needed, but that
        // instance must be set up first.
        android.content.Context context = AppManager.instance.context;
        // True only when this package is in the set the system allows to listen to notifications.
        return NotificationManagerCompat.getEnabledListenerPackages(context)
                .contains(context.getPackageName());
    }

    /** Another version's lock: whether it is switched on ("enable_locker" in its "ui" settings). */
    public static boolean isAllowed(android.content.Context context) {
        return Prefs.getBoolean(context, "ui", "enable_locker", false);
    }

    /** Another version's lock opens with a swipe while it has no gesture. */
    public static boolean isSwipeMode(android.content.Context context) {
        return !MainActivity.isGestureEnabled(context);
    }

    /** Another version's report state ("misc"): 2 once its report is made. */
    public static long getState(android.content.Context context) {
        // 0 when nothing has been stored.
        return Prefs.getPrefs(context, "misc").getLong("state", 0);
    }

    public static void setState(android.content.Context context, long state) {
        // apply writes in the background, but a read straight after already sees the new value
        // from memory.
        Prefs.getPrefs(context, "misc").edit().putLong("state", state).apply();
    }

    /** A stored PIN or a stored gesture. */
    public static boolean hasPassword() {
        // Either a PIN under "mm" or a stored gesture is enough; an empty PIN string still counts,
        // since only null is rejected.
        return AppSettings.getString("mm", null) != null
                || GestureOverlayController.hasStoredGesture(AppManager.instance.context);
    }
}
