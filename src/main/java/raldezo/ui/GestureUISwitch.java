package raldezo.ui;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import app.gesture.setup.GestureStep;
import app.pinui.PasscodeFragment;
import app.util.AppUtils;
import app.util.DialogBuilder;
import ls.gesture.AppActivity;
import ls.gesture.GestureScreen;
import prefs.AppSettings;
import raldezo.gesture.R;
import raldezo.timepassword.TimePatternFragment;

@Keep
public class GestureUISwitch extends UISwitch {
	public static boolean allowUISwitch(Context context, int apiLevel) {
		// Switching is only offered on API levels 20 to 33 when the "mm" value is stored
		return (20 <= apiLevel && apiLevel < 34 &&
				null != AppSettings.getString("mm", null));
	}
	@Override
	public int getSwitchText() {
		return R.string.p;
	}

	@Override
	public boolean isSwitchAtStart() {
		return false;
	}

	@Override
	public void setStateNew() {
		GestureScreen screen = (GestureScreen) mFragment;
		// Replaces the screen's step, so the next gesture is taken as a new gesture.
		screen.controller.step = new GestureStep(screen.controller, 1);
	}

	@Override
	public int getSwitchPressedColor(Context context) {
		return ContextCompat.getColor(context, R.color.kbn);
	}

	@Override
	public void launchRecoveryPassword() {
		// Request code 34 is the same one PinUISwitch passes when it launches the gesture screen.
		PasscodeFragment.showMessage(mFragment, 34);
	}

	@Override
	public void onRecoveryPasswordConfirmed() {
		AppActivity activity = (AppActivity) mFragment.getActivity();
		// Actions when changing lock UI types
		int mode = AppUtils.getMode(mFragment);
		// Mode 20 only records state 2 and pops back; the UI reset happens in onViewCreated. Any
		// mode other than 20, 31, 32 or 33 does nothing.
		if (mode == 20) {
			onRecoveryPasswordConfirmedForStateChange();
		}
		else if (mode == 31) {
			// Mode 31 deletes this file and closes the screen, as the gesture screen's own mode 31 does.
			AppUtils.resolveFile(activity.getFilesDir(), "gstreu").delete();
			DialogBuilder.close(mFragment);
		}
		else if (mode == 32) {
			activity.setUpPassword(false);
		}
		else if (mode == 33) {
			new DialogBuilder(activity).show(false, new TimePatternFragment());
		}
	}
}
