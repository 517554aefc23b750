/*
 * While a lock screen exists and the display is interactive, checks every 100 ms whether its root
 * view has window focus. If focus is still missing about 475 ms after the start, it brings the
 * lock to the front and clears pendingLock.
 */
package app.quarirel;

import raldezo.core.LockerActivity;

import app.util.AppUtils;

import lock.LockManager;

public final class FocusLockPoller extends DelayedPoller {
	public final LockerActivity activity;
	public boolean pendingLock = true;

	public FocusLockPoller(LockerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		LockerActivity lockActivity = activity;
		boolean lockScreenVisible = LockManager.get(lockActivity).screen != null;
		if (!lockScreenVisible) {
			return;
		}

		if (AppUtils.isScreenInteractive(lockActivity) && !LockManager.get(lockActivity).screen.getRootView().hasWindowFocus()) {
			if (System.currentTimeMillis() - startTime < 475) {
				handler.postDelayed(this, 100);
				return;
			}
			LockManager.get(lockActivity).bringToFront();
			pendingLock = false;
		}
		stopPolling();
	}
}
