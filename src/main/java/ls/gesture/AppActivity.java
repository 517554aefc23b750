/*
 * Sets up the gesture lock app's main activity and its first-run guide. It supplies the screen,
 * config and PIN fragments that the base activity asks for. When no lock is enabled and no
 * password is set, it starts with a guide page whose content depends on the PIN mode. Its action
 * callback then opens either the gesture screen or the PIN screen. A launch intent with the "ir"
 * extra also opens the intruder photos.
 */
package ls.gesture;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import common.LockState;

import modes.ModeCheck;

import raldezo.app.BaseAppActivity;
import raldezo.app.GuideFragment;
import raldezo.app.HostActivity;
import raldezo.gesture.R;

import app.pinui.PasscodeFragment;
import app.util.DialogBuilder;

import intruder.IntruderPhotosFragment;

import screens.GestureConfig;

import util.Navigator;

public class AppActivity extends BaseAppActivity {

    /** The intruder notification ("ir", the new photo) opens the intruder photos. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps the dialog from opening again when the activity is recreated, for
        // example after a rotation.
        if (savedInstanceState == null && getIntent().hasExtra("ir"))
            new DialogBuilder(this).show(false, new IntruderPhotosFragment());
    }

    @Override
    public final Fragment createMainFragment() {
        return new GestureScreen();
    }

    @Override
    public final GestureConfig createConfig() {
        return new GestureConfig();
    }

    @Override
    public final PasscodeFragment createPinFragment() {
        return new PasscodeFragment();
    }

    @Override
    public final Fragment createStartFragment() {
        // Once a lock is enabled or a password exists, the guide is skipped and the base class
        // picks the start page.
        if (LockState.isEnabled() || LockState.hasPassword()) {
            return super.createStartFragment();
        }
        GuideFragment fragment = new GuideFragment();
        // The guide's "_ai" argument sets the request code that onAction later receives: 1002
        // leads to the PIN screen and 1001 to the gesture screen.
        if (ModeCheck.usePin(this)) {
            Navigator.withArgs(fragment, "_ai", 1002, "_xcp", 1,
                    "i", R.drawable.p, "ic", 1, "t", R.string.p, "t2", R.string.pd,
                    "b", R.string.pnx);
        } else {
            Navigator.withArgs(fragment, "_ai", 1001, "_xcp", 1,
                    "i", R.drawable.g, "ic", 1, "t", R.string.g, "t2", R.string.gd,
                    "b", R.string.gx);
        }
        return fragment;
    }

    @Override
    public final void onAction(GuideFragment fragment, int requestCode) {
        // Codes 1001 and 1002 come from the guide arguments built in createStartFragment; any
        // other code is handled by the base class.
        if (requestCode == 1001) {
            new Navigator(fragment.requireActivity())
                    .replace(new GestureScreen(), "sc", 10, "_xcp", 1);
        } else if (requestCode == 1002) {
            // The PIN fragment comes from the host activity's own createPinFragment, so a subclass
            // can supply a different one.
            HostActivity activity = ((HostActivity) fragment.getActivity());
            new Navigator(activity)
                    .replace(activity.createPinFragment(), "sc", 10, "_xcp", 1);
        } else {
            super.onAction(fragment, requestCode);
        }
    }
}
