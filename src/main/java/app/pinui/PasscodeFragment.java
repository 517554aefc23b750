/*
 * Runs a PIN keypad screen whose behaviour depends on the mode number from AppUtils.getMode.
 * onViewCreated checks that mode against whether a PIN is saved, picks a keypad state for the
 * mode's range, and builds a KeypadController around the view. The controller reports back through
 * the KeypadCallback methods. When onPinResult gets 30, it stores, removes or acts on the entered
 * PIN, depending on the fragment's mode. A PinUI chain is told about view creation, matches,
 * mismatches and destruction, and after each such call the field is replaced with
 * PinUI.removeDeadPinUIs of itself.
 */
package app.pinui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ads.ScreenAds;
import com.tencent.mmkv.MMKV;

import prefs.AppSettings;
import prefs.RemoteSettings;

import ads.FragmentCallbacks;

import intruder.IntruderFragment;
import intruder.ToolbarClickListener;

import app.quarirel.GestureBaseActivity;

import ls.gesture.AppActivity;

import raldezo.gesture.R;
import raldezo.intruder.IntruderUtils;
import raldezo.timepassword.TimePatternFragment;

import app.util.AppUtils;
import app.util.DialogBuilder;

import util.Config;

public final class PasscodeFragment extends Fragment implements FragmentCallbacks, KeypadCallback, PinUIProvider {
    /**
     * Created for each view in onViewCreated and cleared in onDestroyView; its state field holds
     * the keypad state chosen for the mode.
     */
    public KeypadController pinHelper;
    /**
     * Head of the PinUI chain; null until PinUI.create returns one, and reassigned after every
     * callback forwarded to it.
     */
    public PinUI pinUi;

    public static void showMessage(Fragment fragment, int descriptionId, Object... args) {
        // The host activity must be a GestureBaseActivity, or this cast throws ClassCastException.
        GestureBaseActivity activity = (GestureBaseActivity) fragment.getActivity();
        new DialogBuilder(activity).show(false, activity.createPatternScreen(descriptionId), args);
    }

    public final void setupToolbar(View root) {
        // -2 is WRAP_CONTENT for both width and height, and the toolbar is pinned to the parent's
        // top edge.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(-2, -2);
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

        Toolbar toolbar = new Toolbar(root.getContext(), null);
        ((ViewGroup) root).addView(toolbar, layoutParams);
        toolbar.setNavigationOnClickListener(new ToolbarClickListener(this, 1));
    }

    @Override
    public final void onEmptyBackspace() {
        // Backspace on an already empty entry is treated as pressing back, which leaves the
        // screen.
        requireActivity().onBackPressed();
    }

    @Override
    public final void onFailure() {
        // A mismatch is passed on to the chain; with no chain it is ignored.
        PinUI pinUI = this.pinUi;
        if (pinUI != null) {
            pinUI.onMismatch();
            this.pinUi = PinUI.removeDeadPinUIs(this.pinUi);
        }
    }

    @Override
    public final void onKeyPressed() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spf, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        PinUI pinUI = this.pinUi;
        if (pinUI != null) {
            pinUI.onDestroy();
            this.pinUi = PinUI.removeDeadPinUIs(this.pinUi);
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        PinUI pinUI = this.pinUi;
        if (pinUI != null) {
            pinUI.onDestroyView();
            this.pinUi = PinUI.removeDeadPinUIs(this.pinUi);
        }
        // The controller was built around the destroyed view, so it is dropped here and rebuilt on
        // the next onViewCreated.
        this.pinHelper = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int mode = AppUtils.getMode(this);
        String savedPin = AppSettings.getString("mm", null);
        boolean keyCached = savedPin != null;
        // Rejects a mode that disagrees with the saved PIN: a saved PIN in the 10–19 range, or no
        // saved PIN in 20–39. For example, mode 11 with a saved PIN, or mode 31 without one,
        // closes the screen.
        boolean corruptedCache = (keyCached && mode >= 10 && mode < 20) ||
                (!keyCached && mode >= 20 && mode < 40);

        if (corruptedCache) {
            DialogBuilder.close(this);
        } else {
            KeypadController helper = new KeypadController(view, this);
            this.pinHelper = helper;

            // Modes 10–19 take a new 4-digit entry and get a toolbar, while 20–29 and 30–39 pass
            // savedPin into different states. A mode outside 10–39 sets no state.
            if (mode >= 10 && mode < 20) {
                helper.state = new DigitInputState(helper, 4);
                setupToolbar(view);
            } else if (mode >= 20 && mode < 30) {
                helper.state = new DelayedPinBuffer(helper, savedPin);
            } else if (mode >= 30 && mode < 40) {
                helper.state = new PinInputState(helper, savedPin, false);
            }

            // The current chain is passed in, and the returned one, possibly null, replaces it
            // before being told about the new view.
            PinUI newPinUI = PinUI.create(this, this.pinUi);
            this.pinUi = newPinUI;
            if (newPinUI != null) {
                newPinUI.onViewCreated(this, view);
                this.pinUi = PinUI.removeDeadPinUIs(this.pinUi);
            }
        }
    }

    @Override
    public final void onFragmentAttached(Fragment fragment) {
        ScreenAds.closeScreen(this, fragment);
    }

    @Override
    public final void onFragmentManager(FragmentActivity fragmentManager) {
        ScreenAds.showInterstitial(fragmentManager);
    }

    @Override
    public final PinUI getPinUI() {
        return this.pinUi;
    }

    @Override
    public final void onPinResult(int mode, String pin) {
        // Only a result of 30 triggers the mode-specific action, and a result of 20 only adds the
        // toolbar. Every result, including any other value, ends with pinUi.onMatch.
        if (mode == 30) {
            AppActivity activity = (AppActivity) getActivity();
            // The switch uses the fragment's own mode, not the argument: with a result of 30 and
            // mode 31, for example, the stored PIN key is removed.
            switch (AppUtils.getMode(this)) {
                case 10:
                    // When Config.debug is true, the entered PIN is not written.
                    if (!Config.debug) {
                        MMKV.mmkvWithID("4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe").encode("mm", pin);
                    }
                    if (RemoteSettings.skipsSetup()) {
                        ScreenAds.closeScreen(this, this);
                    } else {
                        new DialogBuilder(activity).show(true, activity.createSetupScreen());
                    }
                    break;
                case 11:
                    if (!Config.debug) {
                        MMKV.mmkvWithID("4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe").encode("mm", pin);
                    }
                    ScreenAds.showInterstitial(activity);
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    String stackName = IntruderFragment.class.getName();
                    // Entries are scanned from index count-1 down to 0. With names [A,
                    // IntruderFragment@x, B], the loop checks B at 2, then matches at 1.
                    int i = fragmentManager.getBackStackEntryCount();
                    String entryName = null;
                    // Find the newest back-stack entry of the intruder screen.
                    while (true) {
                        i--;
                        if (i < 0) {
                            break;
                        }
                        String fragmentName = fragmentManager.getBackStackEntryAt(i).getName();
                        if (fragmentName != null && fragmentName.startsWith(stackName.concat("@"))) {
                            entryName = fragmentName;
                            break;
                        }
                    }

                    if (entryName != null) {
                        // Inclusive popping removes the matched entry and everything above it, so
                        // the intruder page opened next does not sit on top of an older copy.
                        fragmentManager.popBackStack(entryName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }

                    IntruderUtils.showIntruderPage(activity);
                    break;
                case 20:
                    if (!Config.debug) {
                        MMKV.mmkvWithID("4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe").encode("mm", pin);
                    }
                    ScreenAds.closeScreen(this, this);
                    break;
                case 31:
                    // Deletes the stored PIN key instead of writing it, then closes the screen.
                    String[] keys = {"mm"};
                    if (!Config.debug) {
                        MMKV.mmkvWithID("4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe").removeValuesForKeys(keys);
                    }
                    ScreenAds.closeScreen(this, this);
                    break;
                case 32:
                    activity.setUpPassword(false);
                    break;
                case 33:
                    new DialogBuilder(activity).show(false, new TimePatternFragment());
                    break;
                case 34:
                    PinUI.onRecoveryPasswordConfirmed(this);
                    break;
                default:
                    break;
            }
        } else if (mode == 20) {
            setupToolbar(getView());
        }
        PinUI pinUI = this.pinUi;
        if (pinUI != null) {
            pinUI.onMatch();
            this.pinUi = PinUI.removeDeadPinUIs(this.pinUi);
        }
    }
}
