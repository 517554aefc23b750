/*
 * Exercises the time password through the app's PIN screen. The tests open the pattern list with a
 * stored PIN, practise and save a pattern, and build a custom one with its validation messages.
 * They also unlock locked patterns through rewarded ads on several networks and cover a failed
 * load. Each test first resets the ads manager and the tp and rc values of one settings store,
 * then sets a PIN and opens the list through openPatterns. The helper top advances the main looper
 * half a second before reading the top fragment, so every step that changes screens is followed by
 * it.
 */
package raldezo.timepassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.chip.Chip;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import adscreen.AdScreen;

import ads.AdPromptDialog;
import ads.AdsManager;
import app.pinui.PasscodeFragment;
import app.util.DialogBuilder;
import ls.gesture.AppActivity;
import prefs.AppSettings;
import raldezo.gesture.R;

/**
 * The time password, reached from the PIN screen (mode 33): choose a pattern, practise it and
 * save it as the PIN; make a custom pattern; a locked pattern asks for a rewarded ad.
 */
@RunWith(RobolectricTestRunner.class)
public class TimePasswordTest {

    /**
     * MMKV store id shared with REMOTE_SETTINGS in the wallpaper tests; tp and rc are written to
     * it here.
     */
    private static final String SETTINGS = "w8tyqcd0ztdjf2pbq2hwfx73zocl0uw3psetad6lzykmw4rjkb";

    /**
     * Set anew by openPatterns; top and type read from it, so they only work after a pattern list
     * has been opened.
     */
    private AppActivity activity;

    @Before
    public void freshStart() {
        // Cleared so that no ads manager from an earlier test is reused.
        AdsManager.instance = null;
        // Every test starts with 0 stored under tp; the tests that use locked chips or the custom
        // entry store 1 before opening the list.
        AppSettings.putInt(0, SETTINGS, "tp");
        // Removing rc leaves the network choice unset unless a test encodes one.
        MMKV.mmkvWithID(SETTINGS).removeValuesForKeys(new String[] {"rc"});
    }

    private Fragment top() {
        // Half a second of looper time lets fragment transactions and dialog shows settle before
        // the top fragment is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return DialogBuilder.topFragment(activity);
    }

    private void type(String digits) {
        // Keys go straight to the PIN helper of the passcode screen on top, so any other screen on
        // top fails the cast.
        PasscodeFragment screen = (PasscodeFragment) top();
        for (char digit : digits.toCharArray()) {
            screen.pinHelper.onKeyPressed(digit);
        }
    }

    private static String code(long time) {
        // Twelve-hour clock digits, for example 14:05 gives 0205, which matches the hhmm pattern
        // that the first test saves.
        return new SimpleDateFormat("hhmm", Locale.US).format(time);
    }

    /** With the PIN 1234 set, the PIN screen's mode 33 opens the time patterns. */
    private TimePatternFragment openPatterns() {
        // Stores 1234 under mm, so the PIN screen has a code to check.
        MMKV.mmkvWithID("4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe").encode("mm", "1234");
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Mode 33 asks for the PIN before it shows the pattern list, so the PIN must be typed
        // next.
        PasscodeFragment.showMessage(DialogBuilder.topFragment(activity), 33);
        type("1234");
        return (TimePatternFragment) top();
    }

    private static List<View> flowViews(Fragment fragment) {
        // The chips are laid out by a constraint-layout flow. Its referenced ids, in order, give
        // the listed views, which are looked up in the flow's parent because the flow does not
        // contain them.
        Flow flow = fragment.requireView().findViewById(R.id.flow);
        List<View> views = new ArrayList<>();
        for (int id : flow.getReferencedIds()) {
            views.add(((View) flow.getParent()).findViewById(id));
        }
        return views;
    }

    private static Chip chip(Fragment fragment, String tag) {
        for (View view : flowViews(fragment)) {
            // Chips are tagged with their pattern; null is returned when none matches.
            if (view instanceof Chip && tag.equals(view.getTag())) {
                return (Chip) view;
            }
        }
        return null;
    }

    @Test
    public void patternPractisedAndSavedUnlocksWithTheTimeCode() {
        TimePatternFragment patterns = openPatterns();
        // With tp at 0 the list has three entries.
        assertEquals(3, flowViews(patterns).size());
        // The image opens a help dialog as a child fragment of the pattern list.
        patterns.requireView().findViewById(R.id.image).performClick();
        top();
        assertTrue("the help opens",
                patterns.getChildFragmentManager().getFragments().get(0) instanceof DateFormatHelpDialog);
        MaterialButtonToggleGroup hours = patterns.requireView().findViewById(R.id.group);
        // Checking button3 offers the HHmm pattern; button2 is checked again before hhmm is
        // picked.
        hours.check(R.id.button3);
        assertNotNull(chip(patterns, "HHmm"));
        hours.check(R.id.button2);

        chip(patterns, "hhmm").performClick();
        assertEquals("hhmm", patterns.selectedPattern);
        // The list's button leads to a display of the chosen pattern, and that display's own
        // button starts the practice.
        patterns.requireView().findViewById(R.id.button).performClick();
        TimeDisplayFragment display = (TimeDisplayFragment) top();
        display.requireView().findViewById(R.id.button).performClick();

        PasscodeFragment practice = (PasscodeFragment) top();
        PinUITime quiz = (PinUITime) practice.getPinUI();
        // The practice quiz holds its times in mTimes. Answering the first two with their hhmm
        // codes leads to a prompt that mentions now.
        type(code(quiz.mTimes[0]));
        type(code(quiz.mTimes[1]));
        top();
        assertTrue(((TextView) practice.requireView().findViewById(R.id.text)).getText().toString().contains("now"));
        // The code for the current time completes the practice and brings up a confirmation as a
        // child dialog.
        type(code(System.currentTimeMillis()));
        top();
        DialogFragment confirm = (DialogFragment) practice.getChildFragmentManager().getFragments().get(0);
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PasscodeFragment pin = (PasscodeFragment) top();
        // After confirming, mm holds the pattern in place of 1234.
        assertEquals("hhmm", AppSettings.getString("mm", null));

        String now = code(System.currentTimeMillis());
        // A code that differs from the current one: 1111, or 2222 when the current code is 1111.
        type(now.equals("1111") ? "2222" : "1111");
        // Refused means the same passcode fragment is still on top.
        assertTrue("a code of another time is refused", top() == pin);
        type(code(System.currentTimeMillis()));
        TimePatternFragment unlocked = (TimePatternFragment) top();
        // Unlocking with the time code shows more than the three entries seen at the start.
        assertTrue("the code unlocks the longer list", flowViews(unlocked).size() > 3);
    }

    @Test
    public void customPatternIsCheckedSavedAndListed() {
        AppSettings.putInt(1, SETTINGS, "tp");
        TimePatternFragment patterns = openPatterns();
        List<View> views = flowViews(patterns);
        // The last flow view opens the custom pattern editor.
        views.get(views.size() - 1).performClick();
        TimePasswordFragment custom = (TimePasswordFragment) top();
        View root = custom.requireView();
        TextView typed = root.findViewById(R.id.text);
        ViewGroup keys = root.findViewById(R.id.grid);
        View save = root.findViewById(R.id.fab);

        // With nothing typed, the length rule fails first.
        save.performClick();
        assertEquals("4-8 characters are required.", ShadowToast.getTextOfLatestToast());
        for (String key : new String[] {"1", "2", "3", "4"}) {
            press(keys, key);
        }
        // Four plain digits pass the length rule but hold no time component.
        save.performClick();
        assertEquals("At least one time component is required.", ShadowToast.getTextOfLatestToast());
        // The image is tapped before each new attempt, and hh followed by mm is refused as an
        // existing pattern.
        root.findViewById(R.id.image).performClick();
        press(keys, "hh");
        press(keys, "mm");
        save.performClick();
        assertEquals("The pattern is already available.", ShadowToast.getTextOfLatestToast());

        root.findViewById(R.id.image).performClick();
        press(keys, "hh");
        press(keys, "0");
        press(keys, "mm");
        Spanned text = (Spanned) typed.getText();
        // The typed text carries one toggle span per part; clicking the last span, the mm part,
        // gives the tag hh0^mm that is checked after saving.
        ToggleTextSpan[] parts = text.getSpans(0, text.length(), ToggleTextSpan.class);
        parts[parts.length - 1].onClick(typed);
        save.performClick();

        // Saving returns to the pattern list, which then has a chip for the new tag.
        TimePatternFragment list = (TimePatternFragment) top();
        assertNotNull("the new pattern is listed", chip(list, "hh0^mm"));
    }

    /**
     * Clicks the first key whose label equals the text; a missing label is skipped silently, so a
     * later assertion fails instead.
     */
    private static void press(ViewGroup keys, String label) {
        for (int i = 0; i < keys.getChildCount(); i++) {
            TextView key = (TextView) keys.getChildAt(i);
            if (label.contentEquals(key.getText())) {
                key.performClick();
                return;
            }
        }
    }

    /** Taps a locked pattern, waits for its rewarded ad and starts it from the prompt. */
    private void startRewardedAd(TimePatternFragment patterns, Chip locked) {
        // Locked chips stay uncheckable until their ad has been watched.
        assertFalse(locked.isCheckable());
        locked.performClick();
        top();
        Fragment prompt = patterns.getChildFragmentManager().getFragments().get(0);
        assertTrue(prompt instanceof AdPromptDialog);
        // The pattern that waits for the reward is kept as the ras argument of the list fragment.
        assertEquals(locked.getTag(), DialogBuilder.getArgument(patterns, "ras", null));
        Button ok = ((AlertDialog) ((DialogFragment) prompt).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        // The prompt's positive button must be enabled, so this also checks that the ad loaded.
        assertTrue("enabled once the ad has loaded", ok.isEnabled());
        ok.performClick();
        top();
    }

    /** Watches the ad on screen to the end and closes it. */
    private void watchToTheEnd() {
        Dialog ad = ShadowDialog.getLatestDialog();
        // PLAY_MILLIS of looper time runs the ad to its end before it is dismissed; the
        // early-close test dismisses first instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdScreen.PLAY_MILLIS));
        ad.dismiss();
        top();
    }

    @Test
    public void lockedPatternOpensAfterTheRewardedAdIsWatchedToTheEnd() {
        AppSettings.putInt(1, SETTINGS, "tp");
        TimePatternFragment patterns = openPatterns();
        Chip locked = chip(patterns, "^hh^mm");
        startRewardedAd(patterns, locked);
        watchToTheEnd();
        // After the reward the chip is checkable, checked and the selected pattern.
        assertTrue(locked.isCheckable());
        assertTrue(locked.isChecked());
        assertEquals("^hh^mm", patterns.selectedPattern);
    }

    @Test
    public void lockedPatternStaysLockedWhenTheAdIsClosedEarly() {
        AppSettings.putInt(1, SETTINGS, "tp");
        TimePatternFragment patterns = openPatterns();
        Chip locked = chip(patterns, "^hh^mm");
        startRewardedAd(patterns, locked);
        // Dismissing before PLAY_MILLIS have passed leaves no reward, even after that time has
        // then run out.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdScreen.PLAY_MILLIS));
        assertFalse(locked.isCheckable());
        assertFalse(locked.isChecked());
    }

    /** The placement's first letter picks the network: MAX (M) and TopOn (T) rewarded ads unlock a pattern too. */
    @Test
    public void otherNetworksRewardedAdsUnlockPatterns() {
        AppSettings.putInt(1, SETTINGS, "tp");
        // Each network gets a fresh manager and a fresh list; the first chip that is not checkable
        // is used as the locked one.
        for (String network : new String[] {"M", "T"}) {
            // rc is read by the manager built after the reset just below.
            MMKV.mmkvWithID(SETTINGS).encode("rc", network);
            AdsManager.instance = null;
            TimePatternFragment patterns = openPatterns();
            Chip locked = null;
            for (View view : flowViews(patterns))
                if (locked == null && view instanceof Chip && !((Chip) view).isCheckable())
                    locked = (Chip) view;
            startRewardedAd(patterns, locked);
            watchToTheEnd();
            assertTrue(network, locked.isChecked());
        }
    }

    /** Without a connection no ad loads: the prompt says so and closes, the patterns stay usable. */
    @Test
    public void failedAdLoadClosesThePromptAndLeavesThePatterns() {
        AppSettings.putInt(1, SETTINGS, "tp");
        TimePatternFragment patterns = openPatterns();
        // With no active network, tapping the locked chip leads to a failed ad load.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        chip(patterns, "^hh^mm").performClick();
        top();
        // The failure shows the raf toast and leaves no child fragment, so no prompt remains.
        assertEquals(activity.getString(R.string.raf), ShadowToast.getTextOfLatestToast());
        assertTrue(patterns.getChildFragmentManager().getFragments().isEmpty());
        // An unlocked chip still checks normally after the failure.
        Chip open = chip(patterns, "hhmm");
        open.performClick();
        assertTrue(open.isChecked());
    }
}
