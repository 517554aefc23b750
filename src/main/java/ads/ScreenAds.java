/*
 * Static helpers that move native ads into and out of a fragment's view and decide whether an
 * interstitial from the shared AdsManager's cache is shown.
 */
package ads;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.util.AppUtils;

import raldezo.gesture.R;

import app.util.DialogBuilder;

/**
 * The app's own screen helpers: closing a screen, the interstitial that may follow when the user
 * leaves one, and placing a native ad in a screen.
 */
public final class ScreenAds {

	/** A native ad for the fragment: it is bound to it and its view added to the screen. */
	public static void attachNativeAd(NativeAd2 ad, boolean animate, Fragment fragment, View view) {
		ad.bindFragment(fragment);
		ad.attachTo(fragment, (ViewGroup) view, animate);
	}

	/** The fragment gives its native ad up. */
	public static void releaseNativeAd(Fragment fragment, NativeAd2 ad) {
		View view = fragment.getView();
		// Without a view there is nothing to remove, but the ad is unbound either way.
		if (view != null)
			removeNativeAdView(view);
		ad.bindFragment(null);
	}

	/** Takes a native ad's view out of the screen. */
	public static void removeNativeAdView(View view) {
		AppUtils.removeFromParent(view.findViewById(R.id.na));
	}

	/** Closes the screen of the fragment. */
	public static void closeScreen(Fragment host, Fragment fragment) {
		DialogBuilder.close(fragment);
	}

	/** Shows a loaded interstitial over the activity, unless the frequency cap blocks it. */
	public static void showInterstitial(FragmentActivity activity) {
		AdsManager manager = AdsManager.instance;
		InterstitialCache cache = manager != null ? manager.interstitialCache : null;
		// Nothing happens until the AdsManager singleton and its cache exist.
		if (cache == null)
			return;
		cache.releaseMatching();
		InterstitialAd2 ad = (InterstitialAd2) cache.strategy.getLoadedAd();
		// An ad shows only when one is loaded and the current time is past the cap's blockUntil;
		// in every other case reloadIfUnblocked runs instead.
		if (ad != null && System.currentTimeMillis() > cache.frequencyCap.blockUntil)
			ad.showIn(activity);
		else
			cache.reloadIfUnblocked();
	}
}
