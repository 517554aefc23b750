/*
 * Checks that PermissionActivity shows one GuideFragment per missing permission, in the order
 * overlay, notification access, then phone state, and finishes when none is left. Coming back from
 * a system settings screen is played as a pause and resume pair, with the permission changed in
 * between. The step is read again after each pair. Grants are made through Robolectric's shadow
 * settings, the secure settings store and shadow permission grants.
 */
package raldezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import raldezo.gesture.R;

/**
 * The permissions guide: one step a missing permission, on until none is left.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    private static GuideFragment step(PermissionActivity activity) {
        // Reads the fragment in R.id.fragments after idling. Its step field tells which permission
        // it asks for.
        shadowOf(Looper.getMainLooper()).idle();
        return (GuideFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragments);
    }

    @Test
    public void stepsThroughEachPermissionAndFinishes() {
        // Overlay and notification access both start missing, so the guide opens on the overlay
        // step.
        ShadowSettings.setCanDrawOverlays(false);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "enabled_notification_listeners", "");
        ActivityController<PermissionActivity> controller =
                Robolectric.buildActivity(PermissionActivity.class).setup();
        PermissionActivity activity = controller.get();
        GuideFragment overlay = step(activity);
        assertEquals(GuideFragment.OVERLAY, overlay.step);

        // The button opens the system screen of the step.
        overlay.requireView().findViewById(R.id.button).performClick();
        // getNextStartedActivity returns the intent the click started, and its action names the
        // system screen.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(activity).getNextStartedActivity().getAction());

        // Back from the settings without granting: the same step stays.
        controller.pause().resume();
        // Resuming checks the step again, so the overlay step stays while the permission is still
        // missing.
        assertEquals(GuideFragment.OVERLAY, step(activity).step);

        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        // Once the overlay is granted, resuming moves on to the notification step.
        assertEquals(GuideFragment.NOTIFICATIONS, step(activity).step);

        // Listing the flattened raldezo.core.LockerService component of this package grants
        // notification access here.
        Settings.Secure.putString(activity.getContentResolver(), "enabled_notification_listeners",
                activity.getPackageName() + "/raldezo.core.LockerService");
        controller.pause().resume();
        assertEquals(GuideFragment.PHONE, step(activity).step);
        // Phone state is the last step, and the activity keeps running until it is granted.
        assertFalse(activity.isFinishing());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        controller.pause().resume();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishesAtOnceWhenNothingIsMissing() {
        ShadowSettings.setCanDrawOverlays(true);
        // This activity is only built, not created, and gives the context for granting everything
        // before the second one starts.
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).get();
        Settings.Secure.putString(activity.getContentResolver(), "enabled_notification_listeners",
                activity.getPackageName() + "/raldezo.core.LockerService");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With every permission already present before onCreate, creation alone ends the activity.
        PermissionActivity started = Robolectric.buildActivity(PermissionActivity.class).create().get();
        assertTrue(started.isFinishing());
    }
}
