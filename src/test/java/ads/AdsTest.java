package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.util.DialogBuilder;

import ls.gesture.AppActivity;

import prefs.Logger;

import raldezo.gesture.R;

/**
 * A native ad row in a settings screen, interstitials between screens under the frequency cap,
 * and the consent form with the privacy row of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private AppActivity activity;

    @Before
    public void startWithPin() {
        AdsManager.instance = null;
        MMKV.mmkvWithID(Logger.STORE).encode("mm", "1234");
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the change-PIN screen from the main screen and goes back, as a user moves between screens. */
    private void openAndLeaveAScreen() {
        ((ViewGroup) activity.findViewById(android.R.id.list)).findViewWithTag("kc").performClick();
        idle();
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
    }

    /** The sounds screen gets a native ad row below its title; closing the screen gives the ad up. */
    @Test
    public void nativeAdRowShowsInTheSoundsScreen() {
        ((ViewGroup) activity.findViewById(android.R.id.list)).findViewWithTag("so").performClick();
        idle();
        Fragment sounds = DialogBuilder.topFragment(activity);
        ViewGroup rows = sounds.requireView().findViewWithTag("p");
        View row = rows.getChildAt(1);
        assertEquals(R.id.na, row.getId());
        assertEquals("Test ad", ((TextView) row.findViewById(R.id.na_headline)).getText().toString());
        NativeAd2 ad = AdsManager.instance.nativeCache.findNativeAdFor(sounds);
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertNull(ad.owner);
    }

    @Test
    public void interstitialShowsBetweenScreensWithinTheFrequencyCap() {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            Dialog before = ShadowDialog.getLatestDialog();
            openAndLeaveAScreen();
            Dialog ad = ShadowDialog.getLatestDialog();
            boolean show = ad != before && ad != null && ad.isShowing();
            shown.append(show ? 'A' : '-');
            if (show)
                ad.dismiss();
            idle();
        }
        // the first leave loads an ad, the next shows it; the third show blocks loads for 30 minutes
        assertEquals("-A-A-A--", shown.toString());
        assertTrue(new File(activity.getCacheDir(), "54762925616337117773402397389903").exists());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void consentFormOnFirstStartDecidesPersonalisedAds() {
        ConsentHandler consent = AdsManager.instance.consentHandler;
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("the form shows where consent is required", form.isShowing());
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(consent.canShowPersonalizedAds(activity));
        View privacy = activity.findViewById(android.R.id.list).findViewWithTag("_cm");
        assertNotNull("the privacy row offers the form again", privacy);

        privacy.performClick();
        idle();
        form = (AlertDialog) ShadowDialog.getLatestDialog();
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(consent.canShowPersonalizedAds(activity));
        assertNull(activity.findViewById(android.R.id.list).findViewWithTag("_cm"));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("IABTCF_gdprApplies", 0));
    }
}
