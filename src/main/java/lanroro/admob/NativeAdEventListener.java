/*
 * Forwards an AdMob native ad's load failures and impressions to its wrapper and to the provider
 * that owns it.
 */
package lanroro.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import ads.NativeAdProvider;

/**
 * The app's own listener: the events of an AdMob native ad.
 */
public final class NativeAdEventListener extends AdListener {

	public final NativeAdWrapper owner;
	public final NativeAdProvider provider;

	public NativeAdEventListener(NativeAdWrapper owner, NativeAdProvider provider) {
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
		// Each reported impression marks the wrapper as shown.
		owner.markShown();
	}
}
