/*
 * Holds an empty device-admin receiver and a short-lived activity that the home-screen shortcuts
 * launch with an int extra "id". The activity acts on that id and always finishes inside onCreate,
 * so it never stays on screen.
 */
package raldezo.common.utils;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import common.LockState;

import raldezo.common.LockerService;

/**
 * The device-admin receiver and the home-screen shortcuts' activity.
 */
public final class AdminUtils {

    public static class AdminReceiver extends DeviceAdminReceiver {}

    public static class ShortcutActivity extends Activity {

        public static final int adminShortcutId = 1;
        public static final int lockShortcutId = 2;

        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            int id = getIntent().getIntExtra("id", -1);
            // A missing extra reads as -1 and is handled like the admin shortcut; any other id
            // does nothing but finish.
            if (id == adminShortcutId || id == -1) {

                DevicePolicyManager manager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
                ComponentName name = new ComponentName(this, AdminReceiver.class);
                // lockNow needs this app to be an active device admin; otherwise the system screen
                // that grants it opens, and a later tap locks.
                if (manager.isAdminActive(name)) {

                    manager.lockNow();
                }
                else {

                    startActivity(new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                            .putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, name));
                }
            }
            else if (id == lockShortcutId) {

                // When LockState refuses, the app's own launch screen opens instead of the locker.
                if (LockState.isAllowed(this)) {

                    LockerService.startLocker(this, "LOCK_NOW");
                }
                else {
                    startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
                }
            }
            finish();
        }
    }
}
