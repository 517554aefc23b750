/*
 * Hooks into a FragmentManager's lifecycle callbacks for an AdBaseActivity. The destruction of a
 * FragmentCallbacks fragment is reported to the activity. A NativeSyleFen fragment gets an ad from
 * AdsManager.instance when its view is created, and is told to drop that ad, found through the
 * native cache, when the view goes.
 */
package lifecycle;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ads.AdBaseActivity;
import ads.AdsManager;
import ads.FragmentCallbacks;
import ads.NativeAd2;
import ads.NativeSyleFen;

/**
 * Tells a FragmentCallbacks screen's activity when the user leaves that screen, and hands a
 * NativeSyleFen screen its native ad when its view is made (asking for one to load if none is
 * ready) and takes the ad back when the view goes.
 */
public final class FragmentWatcher extends FragmentManager.FragmentLifecycleCallbacks {

	public final AdBaseActivity activity;

	public FragmentWatcher(AdBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
		// Skipped while the activity is finishing, so tearing down the whole activity does not
		// report each fragment.
		if (f instanceof FragmentCallbacks && !activity.isFinishing())
			((FragmentCallbacks) f).onFragmentManager(activity);
	}

	@Override
	public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle savedInstanceState) {
		// Works per view, not per fragment, since a fragment on the back stack loses its view and
		// later gets a new one. With no AdsManager or no ad, the view gets nothing.
		if (!(f instanceof NativeSyleFen) || AdsManager.instance == null)
			return;
		NativeAd2 ad = AdsManager.instance.getNativeAd(f);
		if (ad != null)
			((NativeSyleFen) f).onAdReady(ad, false, f, v);
	}

	@Override
	public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
		AdsManager manager = AdsManager.instance;
		if (f instanceof NativeSyleFen && manager != null && manager.nativeCache != null) {
			NativeAd2 ad = manager.nativeCache.findNativeAdFor(f);
			if (ad != null)
				((NativeSyleFen) f).onAdRemoved(f, ad);
		}
	}
}
