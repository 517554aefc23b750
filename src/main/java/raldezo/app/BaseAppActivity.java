package raldezo.app;

import androidx.fragment.app.Fragment;

import app.pinui.PasscodeFragment;
import app.quarirel.MainFragment;
import app.util.DialogBuilder;

import ls.gesture.GestureScreen;

import modes.ModeCheck;

import screens.GestureConfig;

/**
 * The app's screens: the main screen, the gesture and PIN pads in their "sc" modes, and the
 * first setup of a lock.
 */
public abstract class BaseAppActivity extends HostActivity {

    public abstract Fragment createMainFragment();

    public abstract GestureConfig createConfig();

    @Override
    public abstract PasscodeFragment createPinFragment();

    @Override
    public Fragment createStartFragment() {
        return new MainFragment();
    }

    @Override
    public void onAction(GuideFragment fragment, int requestCode) {
        GuideFragment.handleAction(fragment, requestCode);
    }

    @Override
    public GestureScreen createGestureScreen(int type) {
        return (GestureScreen) DialogBuilder.withArgs(createMainFragment(), "sc", type);
    }

    @Override
    public PasscodeFragment createPatternScreen(int type) {
        return (PasscodeFragment) DialogBuilder.withArgs(createPinFragment(), "sc", type);
    }

    /** The screen that follows the first setup of a lock. */
    public Fragment createSetupScreen() {
        return createStartFragment();
    }

    /** Sets up a new lock of the kind that the guide offers. */
    public void setUpPassword(boolean newRoot) {
        new DialogBuilder(this).show(newRoot,
                ModeCheck.usePin(this) ? createPatternScreen(10) : createGestureScreen(10));
    }
}
