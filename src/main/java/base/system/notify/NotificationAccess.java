/*
 * Opens the system settings page where the user grants notification access.
 */
package base.system.notify;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * The system screen that lets the app read notifications; whether it may is the program's
 * LockState.isEnabled.
 */
public final class NotificationAccess {

    public static void requestAccess(Context context) {
        // NEW_TASK lets this start from a context that is not an activity, where startActivity
        // would otherwise fail.
        context.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
