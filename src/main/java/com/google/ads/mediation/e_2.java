package com.google.ads.mediation;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import ads.NativeAdProvider;

import lanroro.admob.NativeAdWrapper;

/**
 * The app's own listener (not the mediation library's API): the events of an AdMob native ad.
 */
public final class e_2 extends AdListener {

	public final NativeAdWrapper owner;
	public final NativeAdProvider provider;

	public e_2(NativeAdWrapper owner, NativeAdProvider provider) {
		this.owner = owner;
		this.provider = provider;
	}

	/** A failed load goes back to the provider, unless the ad was released. */
	@Override
	public void onAdFailedToLoad(LoadAdError error) {
		if (owner.state != -1)
			provider.addNativeAd(owner);
	}

	@Override
	public void onAdImpression() {
		owner.markShown();
	}
}
