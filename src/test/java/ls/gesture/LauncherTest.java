/*
 * Starts the main activity under Robolectric and follows the first-run guide. The top fragment
 * after idling is a GuideFragment, and clicking its button replaces it with a setup screen opened
 * in mode 10. When the touchscreen feature is reported absent, the same button carries the PIN
 * label and opens PasscodeFragment instead of the gesture screen.
 */
package ls.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.pinui.PasscodeFragment;
import app.util.AppUtils;
import app.util.DialogBuilder;

import raldezo.app.GuideFragment;
import raldezo.gesture.R;

/**
 * The launcher on a first run: the guide card, and its button handing on to lock setup.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private static Fragment top(AppActivity activity) {
        // Idling before the read lets fragment transactions committed by creation or by a click
        // run first.
        shadowOf(Looper.getMainLooper()).idle();
        return DialogBuilder.topFragment(activity);
    }

    @Test
    public void guideButtonOpensGestureSetup() {
        // Launched with the launcher's MAIN intent, as from the home screen.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Fragment guide = top(activity);
        assertTrue(guide instanceof GuideFragment);
        assertEquals(activity.getString(R.string.g),
                ((android.widget.TextView) guide.requireView().findViewById(R.id.text)).getText().toString());

        guide.requireView().findViewById(R.id.button).performClick();
        Fragment setup = top(activity);
        assertTrue(setup instanceof GestureScreen);
        // Mode 10 is the one GestureLockTest uses to draw a new gesture and confirm it.
        assertEquals(10, AppUtils.getMode(setup));
    }

    @Test
    public void withoutTouchscreenGuideOffersPin() {
        // Set before the activity is built, so the feature is already off when the guide is
        // created.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Fragment guide = top(activity);
        View button = guide.requireView().findViewById(R.id.button);
        assertEquals(activity.getString(R.string.pnx), ((android.widget.TextView) button).getText().toString());

        button.performClick();
        Fragment setup = top(activity);
        assertTrue(setup instanceof PasscodeFragment);
        // The PIN fallback is also opened in mode 10.
        assertEquals(10, AppUtils.getMode(setup));
    }
}
