package ads;

/**
 * Callbacks an interstitial uses to report that it loaded or was shown.
 */
public interface InterstitialListener {
	void onAdLoaded(InterstitialAd2 ad);
	void onAdShown(InterstitialAd2 ad);
}
