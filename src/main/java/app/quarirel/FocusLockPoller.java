package app.quarirel;

import raldezo.app.FGActivity;

import app.lockscreen.LockScreenManager;
import app.util.AppUtils;

import lockscreens.LockScreens;

/**
 * Re-checks every 100 ms. Only once 475 ms have passed since startTime without window focus is the
 * lock screen brought to front.
 */
public final class FocusLockPoller extends DelayedPoller {
	public final FGActivity activity;
	public boolean pendingLock = true;

	public FocusLockPoller(FGActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		FGActivity lockActivity = activity;
		boolean lockScreenVisible = LockScreenManager.getInstance(lockActivity).lockScreen != null;
		// With no lock screen there is nothing to bring forward, so nothing is posted again.
		if (!lockScreenVisible) {
			return;
		}

		if (AppUtils.isScreenInteractive(lockActivity) && !LockScreenManager.getInstance(lockActivity).lockScreen.getRootView().hasWindowFocus()) {
			if (System.currentTimeMillis() - startTime < 475) {
				handler.postDelayed(this, 100);
				return;
			}
			LockScreens.bringToFront(lockActivity);
			pendingLock = false;
		}
		stopPolling();
	}
}
