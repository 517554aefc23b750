package raldezo.ui;

import android.content.Context;

import androidx.annotation.Keep;

import raldezo.app.AppActivity;
import raldezo.gesture.R;

@Keep
public class GestureUISwitch extends UISwitch {
	public static boolean allowUISwitch(Context context, int apiLevel) {
		// Switching is only offered on API levels 20 to 33 when the "mm" value is stored
		return (20 <= apiLevel && apiLevel < 34 &&
				null != storage.Prefs.getString(context, "4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe",
						"mm", null));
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
		pattern.PatternLock lock = ((GestureFragment) mFragment).patternLock;
		// Replaces the lock's state object, so the next pattern input is taken as a new pattern.
		lock.state = new pattern.NewPatternState(lock);
	}

	@Override
	public int getSwitchPressedColor(Context context) {
		return compat.ResourceColors.get(context, R.color.kbn);
	}

	@Override
	public void launchRecoveryPassword() {
		// Request code 34 is the same one PinUISwitch passes when it launches the gesture screen.
		lockui.PinFragment.launch(mFragment, 34);
	}

	@Override
	public void onRecoveryPasswordConfirmed() {
		AppActivity activity = (AppActivity) mFragment.getActivity();
		// Actions when changing lock UI types
		int mode = modes.LockMode.of(mFragment);
		// Mode 20 only records state 2 and pops back; the UI reset happens in onViewCreated. Any
		// mode other than 20, 31, 32 or 33 does nothing.
		if (mode == 20) {
			onRecoveryPasswordConfirmedForStateChange();
		}
		else if (mode == 31) {
			// Mode 31 deletes this file and then reloads the fragment.
			common.Files.get(activity, "gstreu").delete();
			((callbacks.Reloadable) mFragment).reload(mFragment);
		}
		else if (mode == 32) {
			activity.switchMode(false);
		}
		else if (mode == 33) {
			common.FragmentTask builder = new common.FragmentTask(activity);
			builder.setTarget(mFragment.P);
			builder.run(false, new raldezo.timepassword.PasswordCallback());
		}
	}
}
