package raldezo.ui;

import android.content.Context;

import androidx.annotation.Keep;

import raldezo.gesture.R;

@Keep
public class PinUISwitch extends UISwitch {
	public static boolean allowUISwitch(Context context, int apiLevel) {
		// Mirrors GestureUISwitch: this one needs a usable pattern, while the gesture switch needs
		// the stored "mm" value.
		return (20 <= apiLevel && apiLevel < 34 && pattern.PatternLock.isAvailable(context));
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
		((lockui.PinFragment) mFragment).pinPad.setLength(storage.Prefs.getString(mFragment.requireActivity(),
				"4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe", "mm", null).length());
	}

	@Override
	public int getSwitchPressedColor(Context context) {
		return ((lockui.PinFragment) mFragment).pinPad.getAccentColor();
	}

	@Override
	public void launchRecoveryPassword() {
		GestureFragment.launch(mFragment, 34);
	}

	@Override
	public void onRecoveryPasswordConfirmed() {
		int mode = modes.LockMode.of(mFragment);
		// Only mode 20 is handled; every other mode leaves the UI unchanged.
		if (mode == 20) {
			onRecoveryPasswordConfirmedForStateChange();
		}
	}
}
