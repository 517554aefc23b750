/*
 * Checks both shortcut ids of AdminUtils.ShortcutActivity, and StableUtils.BootReceiver. The admin
 * shortcut first sends the user to add the device administrator; once AdminReceiver is active, it
 * locks the keyguard instead. The lock shortcut starts LockerService with reason "LOCK_NOW" only
 * when "enable_locker" in the "ui" preferences is true, and otherwise opens the app's launcher
 * activity. Boot starts the same service with reason "BOOT" when the flag is on.
 */
package raldezo.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import raldezo.common.LockerService;

/**
 * Another version's home-screen shortcuts and boot start: the screen locks through the device
 * administrator, or the old lock starts when it is switched on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdminUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private AdminUtils.ShortcutActivity shortcut(int id) {
        // The shortcut id travels in the "id" extra, and only create is run, which is where the
        // activity acts and finishes.
        return Robolectric.buildActivity(AdminUtils.ShortcutActivity.class,
                new Intent(app, AdminUtils.ShortcutActivity.class).putExtra("id", id)).create().get();
    }

    private void enableOldLock(boolean on) {
        // commit makes the flag readable at once by the shortcut or receiver that follows.
        app.getSharedPreferences("ui", Context.MODE_PRIVATE).edit().putBoolean("enable_locker", on).commit();
    }

    @Test
    public void adminShortcutAsksForTheAdministratorThenLocksThroughIt() {
        AdminUtils.ShortcutActivity asking = shortcut(AdminUtils.ShortcutActivity.adminShortcutId);
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(asking).getNextStartedActivity().getAction());
        assertTrue(asking.isFinishing());

        // Marking AdminReceiver active in the shadow policy manager is what turns the second run
        // from asking into locking.
        shadowOf(app.getSystemService(DevicePolicyManager.class))
                .setActiveAdmin(new ComponentName(app, AdminUtils.AdminReceiver.class));
        shortcut(AdminUtils.ShortcutActivity.adminShortcutId);
        // The lock is seen through the keyguard state, not through any started activity.
        assertTrue(app.getSystemService(KeyguardManager.class).isKeyguardLocked());
    }

    @Test
    public void lockShortcutStartsTheOldLockOnlyWhenItIsOn() {
        enableOldLock(false);
        // With the flag off, the next started activity is the package's launch activity.
        Intent launcher = shadowOf(shortcut(AdminUtils.ShortcutActivity.lockShortcutId)).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                launcher.getComponent());

        enableOldLock(true);
        shortcut(AdminUtils.ShortcutActivity.lockShortcutId);
        // With the flag on, a service start is recorded on the application's shadow instead.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LockerService.class.getName(), started.getComponent().getClassName());
        assertEquals("LOCK_NOW", started.getStringExtra("extra.START_REASON"));
    }

    @Test
    public void bootStartsTheOldLockWhenItIsOn() {
        enableOldLock(true);
        // The receiver is called directly with a boot intent, bypassing broadcast delivery.
        new StableUtils.BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals("BOOT", shadowOf(app).getNextStartedService().getStringExtra("extra.START_REASON"));
    }
}
