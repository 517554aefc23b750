/*
 * PIN-screen variant of UISwitch. It is offered only when a gesture is stored, places its switch
 * at the start, and takes its pressed color from the PIN helper's key color. Recovery shows a
 * gesture screen in mode 34 inside a dialog. Once recovery is confirmed, mode 20 hands over to the
 * shared state-change step, and other modes do nothing.
 */
package raldezo.ui;

import android.content.Context;

import androidx.annotation.Keep;

import app.gesture.setup.GestureOverlayController;
import app.pinui.DigitInputState;
import app.pinui.PasscodeFragment;
import app.quarirel.GestureBaseActivity;
import app.util.AppUtils;
import app.util.DialogBuilder;
import prefs.AppSettings;
import raldezo.gesture.R;

@Keep
public class PinUISwitch extends UISwitch {
	public static boolean allowUISwitch(Context context, int apiLevel) {
		// The upper bound is exclusive, so level 33 passes and 34 fails.
		return (20 <= apiLevel && apiLevel < 34 && GestureOverlayController.hasStoredGesture(context));
	}
	@Override
	public int getSwitchText() {
		return R.string.g;
	}

	@Override
	public boolean isSwitchAtStart() {
		return true;
	}

	@Override
	public void setStateNew() {
		PasscodeFragment fragment = (PasscodeFragment) mFragment;
		// The new input state is sized to the stored "mm" string, so that value must exist or
		// length() throws NullPointerException.
		fragment.pinHelper.state = new DigitInputState(fragment.pinHelper, AppSettings.getString("mm", null).length());
	}

	@Override
	public int getSwitchPressedColor(Context context) {
		return ((PasscodeFragment) mFragment).pinHelper.getKeyColor();
	}

	@Override
	public void launchRecoveryPassword() {
		new DialogBuilder(mFragment.requireActivity()).show(false,
				((GestureBaseActivity) mFragment.requireActivity()).createGestureScreen(34));
	}

	@Override
	public void onRecoveryPasswordConfirmed() {
		int mode = AppUtils.getMode(mFragment);
		if (mode == 20) {
			onRecoveryPasswordConfirmedForStateChange();
		}
	}
}
