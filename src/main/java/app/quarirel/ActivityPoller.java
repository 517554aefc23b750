/*
 * While the screen is interactive, refreshes the LockerActivity every 100 ms for up to about one
 * second after startPolling, then removes its pending callbacks.
 */
package app.quarirel;

import java.util.ArrayList;

import raldezo.core.LockerActivity;

import app.util.AppUtils;

public final class ActivityPoller extends DelayedPoller {
	public final LockerActivity activity;
	public final ArrayList pendingItems = new ArrayList();

	public ActivityPoller(LockerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		LockerActivity lockActivity = activity;
		if (AppUtils.isScreenInteractive(lockActivity)) {
			LockerActivity.update(lockActivity);
			if (System.currentTimeMillis() - startTime < 1000) {
				handler.postDelayed(this, 100);
				return;
			}
		}
		stopPolling();
	}
}
