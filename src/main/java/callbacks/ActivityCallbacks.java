/*
 * Tracks which AdBaseActivity is current so that AdsManager can reach it. The holder is set when
 * such an activity is created or resumed, and cleared when that same activity is destroyed.
 */
package callbacks;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import ads.AdBaseActivity;
import ads.AdsManager;

/**
 * Keeps AdsManager.fragmentHolder on the ad-hosting activity in front.
 */
public final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

	/**
	 * The manager whose fragmentHolder field this listener writes.
	 */
	public final AdsManager manager;
	public final int kind;

	public ActivityCallbacks(AdsManager manager, int kind) {
		this.manager = manager;
		this.kind = kind;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		// Resuming covers a return to an older activity after a newer one has gone.
		if (activity instanceof AdBaseActivity)
			manager.fragmentHolder = (AdBaseActivity) activity;
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Compared by identity, so destroying an activity that is no longer the holder leaves the
		// current holder in place.
		if (manager.fragmentHolder == activity)
			manager.fragmentHolder = null;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		if (activity instanceof AdBaseActivity)
			manager.fragmentHolder = (AdBaseActivity) activity;
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
