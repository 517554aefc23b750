package common;

import androidx.core.app.NotificationManagerCompat;

import app.gesture.setup.GestureOverlayController;

import manager.AppManager;

import prefs.Logger;

/**
 * Whether the lock is switched on and whether it has a password.
 */
public final class LockState {

    /** The lock runs while the system lets its notification-listener service run. */
    public static boolean isEnabled() {
        android.content.Context context = AppManager.instance.context;
        return NotificationManagerCompat.getEnabledListenerPackages(context)
                .contains(context.getPackageName());
    }

    /** A stored PIN or a stored gesture. */
    public static boolean hasPassword() {
        return Logger.getString("mm", null) != null
                || GestureOverlayController.hasStoredGesture(AppManager.instance.context);
    }
}
