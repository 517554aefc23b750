/*
 * Cache of interstitial ads that picks a provider by each placement id's first character and
 * applies a frequency cap: each show is counted, and reaching the threshold inside the window
 * blocks reloading until blockUntil, which is written to a file so it outlasts the process.
 */
package ads;

import android.content.Context;

import app.util.AppUtils;

import prefs.RemoteSettings;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import raldezo.gesture.R;

public final class InterstitialCache extends AdLoaderBase implements InterstitialListener {

	/**
	 * Field initializers run after super(ctx) returns, so the cap is built once the superclass
	 * constructor has finished.
	 */
	public final FrequencyCap frequencyCap = new FrequencyCap(this);

	public InterstitialCache(Context ctx) {
		super(ctx);
	}

	@Override
	public CachedAd createAd(String placementId) {
		ProviderRegistry registry = AdsManager.instance.registry;
		AdProvider provider = registry.findProvider(placementId.charAt(0));
		// Null when no registered provider matches the id's first character; an empty id throws
		// from charAt.
		return (provider != null) ? provider.createInterstitial(context, this, placementId) : null;
	}

	@Override
	public void onAdLoaded(InterstitialAd2 cachedInterstitial) {
		removeAndRelease(loadedAds, cachedInterstitial);
		strategy.loadNext();
	}

	@Override
	public void onAdShown(InterstitialAd2 cachedInterstitial) {

		removeAndRelease(loadedAds, cachedInterstitial);

		///////////////////////////////////////////////////////////////////////
		// save some data for frequency capping

		FrequencyCap cap = frequencyCap;
		{
			// The window is RemoteSettings.getInt(30, "im") minutes times 60000. At 30 that is 1,800,000 ms.
			long nowMillis = System.currentTimeMillis(),
				 INTERVAL = RemoteSettings.getInt(30, "im") * 60000L;

			// Example with a threshold of 3 and a 30-minute window: shows at 0, 10 and 20 minutes
			// count 1, 2, 3, so the third resets the count and blocks until minute 50; a gap
			// longer than the window resets the count first.
			if ((cap.lastShownTime != 0) && ((nowMillis - cap.lastShownTime) > INTERVAL))
				cap.shownCount = 0;

			int count = (++cap.shownCount);

			cap.lastShownTime = nowMillis;

			int threshold = RemoteSettings.getInt(3, "iT");
			if (count >= threshold) {
				cap.shownCount = 0;
				cap.blockUntil = nowMillis + INTERVAL;

				final Context ctx = cap.cache.context;
				String blockTillStr = String.valueOf(cap.blockUntil);
				try {
					File file = AppUtils.resolveFile(ctx.getCacheDir(), "54762925616337117773402397389903");
					AppUtils.writeBytes(blockTillStr.getBytes(StandardCharsets.UTF_8), file, false);
				}
				catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public String getPlacementOrder() {
		return RemoteSettings.getString("ic", context.getString(R.string.ic));
	}

	public void reloadIfUnblocked() {
		releaseMatching();

		FrequencyCap cap = frequencyCap;
		// Loading restarts only on a call made after blockUntil; earlier calls only release.
		if (System.currentTimeMillis() > cap.blockUntil)
			strategy.restart();
	}
}
