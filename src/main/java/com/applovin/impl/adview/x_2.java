package com.applovin.impl.adview;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ads.AdsManager;
import ads.InterstitialAd2;
import ads.InterstitialCache;
import ads.NativeAd2;

import app.util.AppUtils;

import raldezo.gesture.R;

import app.util.DialogBuilder;

/**
 * The app's own screen helpers (not AppLovin's API): closing a screen, the interstitial that may
 * follow when the user leaves one, and placing a native ad in a screen.
 */
public final class x_2 {

	/** A native ad for the fragment: it is bound to it and its view added to the screen. */
	public static void a(NativeAd2 ad, boolean animate, Fragment fragment, View view) {
		ad.bindFragment(fragment);
		ad.attachTo(fragment, (ViewGroup) view, animate);
	}

	/** The fragment gives its native ad up. */
	public static void b(Fragment fragment, NativeAd2 ad) {
		View view = fragment.getView();
		if (view != null)
			c(view);
		ad.bindFragment(null);
	}

	/** Takes a native ad's view out of the screen. */
	public static void c(View view) {
		AppUtils.removeFromParent(view.findViewById(R.id.na));
	}

	/** Closes the screen of the fragment. */
	public static void e(Fragment host, Fragment fragment) {
		DialogBuilder.close(fragment);
	}

	/** Shows a loaded interstitial over the activity, unless the frequency cap blocks it. */
	public static void d(FragmentActivity activity) {
		AdsManager manager = AdsManager.instance;
		InterstitialCache cache = manager != null ? manager.interstitialCache : null;
		if (cache == null)
			return;
		cache.releaseMatching();
		InterstitialAd2 ad = (InterstitialAd2) cache.strategy.getLoadedAd();
		if (ad != null && System.currentTimeMillis() > cache.frequencyCap.blockUntil)
			ad.showIn(activity);
		else
			cache.reloadIfUnblocked();
	}
}
