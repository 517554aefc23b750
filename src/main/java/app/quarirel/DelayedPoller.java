package app.quarirel;

import android.os.Handler;

public abstract class DelayedPoller implements Runnable {
	/**
	 * A Handler binds to the creating thread's looper, so construct pollers on such a thread.
	 */
	public final Handler handler = new Handler();
	/**
	 * Subclasses compare this against System.currentTimeMillis().
	 */
	public long startTime;

	/** Runs the poller at once, counting its time from now. */
	public final void startPolling() {
		startTime = System.currentTimeMillis();
		handler.post(this);
	}

	public final void stopPolling() {
		handler.removeCallbacks(this);
	}
}
