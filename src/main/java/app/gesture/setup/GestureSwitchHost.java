package app.gesture.setup;

import android.content.Context;

/**
 * Callbacks a host screen supplies for the gesture switch and password recovery.
 */
public interface GestureSwitchHost {

	int getSwitchPressedColor(Context context);
	int getSwitchText();
	boolean isSwitchAtStart();
	void launchRecoveryPassword();
}
