/*
 * Robolectric tests that drive AppActivity through its settings list and check where ads appear.
 * They cover the native row in the sounds screen and its release when the screen closes, and the
 * interstitial pattern over eight visits. They also check the consent form and privacy row under a
 * German locale, and native rows that leave their texts clear of the button on a phone-sized
 * screen. Every step is followed by idling the main looper so that posted work runs.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import app.quarirel.NightModePickerFragment;
import app.util.DialogBuilder;

import ls.gesture.AppActivity;

import prefs.AppSettings;

import raldezo.gesture.R;
import raldezo.timepassword.TimePasswordFragment;

/**
 * A native ad row in a settings screen, interstitials between screens under the frequency cap,
 * and the consent form with the privacy row of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private AppActivity activity;

    /**
     * The same MMKV id that DeviceTokenListener writes to; here it carries the nc value.
     */
    private static final String REMOTE_SETTINGS = "w8tyqcd0ztdjf2pbq2hwfx73zocl0uw3psetad6lzykmw4rjkb";

    @Before
    public void startWithPin() {
        // It is cleared so that no manager from an earlier test carries over.
        AdsManager.instance = null;
        // Removing nc undoes the values that nativeAdTextsKeepClearOfTheOpenButton writes.
        MMKV.mmkvWithID(REMOTE_SETTINGS).removeValuesForKeys(new String[] {"nc"});
        // This is seeded before the activity is built, so it is there from the first screen on.
        MMKV.mmkvWithID(AppSettings.STORE).encode("mm", "1234");
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        // Runs every task already due on the paused main looper, such as fragment transactions and
        // posted callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the change-PIN screen from the main screen and goes back, as a user moves between screens. */
    private void openAndLeaveAScreen() {
        ((ViewGroup) activity.findViewById(android.R.id.list)).findViewWithTag("kc").performClick();
        // Each idle lets the work of the click, and then of the back press, finish before the next
        // step.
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
        // The ad row is expected right after the first child of the list tagged p.
        ViewGroup rows = sounds.requireView().findViewWithTag("p");
        View row = rows.getChildAt(1);
        assertEquals(R.id.na, row.getId());
        assertEquals("Test ad", ((TextView) row.findViewById(R.id.na_headline)).getText().toString());
        // The ad is looked up before leaving, because the lookup goes by the screen that owns it.
        NativeAd2 ad = AdsManager.instance.nativeCache.findNativeAdFor(sounds);
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertNull(ad.owner);
    }

    @Test
    public void interstitialShowsBetweenScreensWithinTheFrequencyCap() {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            // A dialog counts as an interstitial only if it is new since before the visit and is
            // showing.
            Dialog before = ShadowDialog.getLatestDialog();
            openAndLeaveAScreen();
            Dialog ad = ShadowDialog.getLatestDialog();
            boolean show = ad != before && ad != null && ad.isShowing();
            shown.append(show ? 'A' : '-');
            // It is dismissed and idled so that it neither counts in the next round nor blocks the
            // next click.
            if (show)
                ad.dismiss();
            idle();
        }
        // the first leave loads an ad, the next shows it; the third show blocks loads for 30 minutes
        assertEquals("-A-A-A--", shown.toString());
        // The test expects the cap to leave a file of this name in the cache directory.
        assertTrue(new File(activity.getCacheDir(), "54762925616337117773402397389903").exists());
    }

    /**
     * de-rDE puts the device in Germany, where the form is expected to show on first start.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void consentFormOnFirstStartDecidesPersonalisedAds() {
        ConsentHandler consent = AdsManager.instance.consentHandler;
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("the form shows where consent is required", form.isShowing());
        // Declining must turn personalized ads off and add the privacy row tagged _cm.
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(consent.canShowPersonalizedAds(activity));
        View privacy = activity.findViewById(android.R.id.list).findViewWithTag("_cm");
        assertNotNull("the privacy row offers the form again", privacy);

        privacy.performClick();
        idle();
        form = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting from the reopened form must allow personalized ads, remove the row and store
        // IABTCF_gdprApplies as 1 in the default shared preferences.
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(consent.canShowPersonalizedAds(activity));
        assertNull(activity.findViewById(android.R.id.list).findViewWithTag("_cm"));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("IABTCF_gdprApplies", 0));
    }

    /**
     * Converts a view's position and size to screen coordinates, so that views in different
     * parents can be compared.
     */
    private static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Opens a screen as the program does and gives its native ad row once the ad has loaded. */
    private View adRowOf(Fragment host, Fragment screen) {
        new DialogBuilder(host, Gravity.CENTER).show(false, screen);
        // The loop waits up to ten steps of 500 ms of simulated time, 5 s in all, for a view with
        // an ad row. If no row appears the result is null, and if there is no view at all,
        // requireView throws.
        for (int i = 0; i < 10 && (screen.getView() == null || screen.requireView().findViewById(R.id.na) == null); i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return screen.requireView().findViewById(R.id.na);
    }

    /**
     * A TopOn row with its icon moved to the start (Dark mode picker) and an AdMob row with the
     * Open button at its top start (Time password screen): the headline has room, no text lies
     * under the button, and the picker's options stay on the screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nativeAdTextsKeepClearOfTheOpenButton() {
        // NATIVE graphics lay text out for real, so the line counts and bounds here reflect the
        // 360 by 640 dp screen.
        Fragment main = DialogBuilder.topFragment(activity);
        // nc is written before each screen opens, so that each row loads under the value for its
        // case.
        MMKV.mmkvWithID(REMOTE_SETTINGS).encode("nc", "T");
        View row = adRowOf(main, new NightModePickerFragment());
        TextView headline = row.findViewById(R.id.na_headline);
        assertEquals(1, headline.getLineCount());
        assertFalse(Rect.intersects(bounds(headline), bounds(row.findViewById(R.id.na_cta))));
        // The option tagged 2 must end within the window's height, so the ad row does not push it
        // off screen.
        View dark = DialogBuilder.topFragment(activity).requireView().findViewWithTag("2");
        assertTrue(bounds(dark).bottom <= activity.getWindow().getDecorView().getHeight());

        // There is no idle here: the pending pop runs inside adRowOf's loop along with the next
        // load.
        activity.getOnBackPressedDispatcher().onBackPressed();
        MMKV.mmkvWithID(REMOTE_SETTINGS).encode("nc", "G");
        row = adRowOf(main, new TimePasswordFragment());
        Rect button = bounds(row.findViewById(R.id.na_cta));
        for (int id : new int[] {R.id.na_aa, R.id.na_headline, R.id.na_body})
            assertFalse(Rect.intersects(bounds(row.findViewById(id)), button));
    }
}
