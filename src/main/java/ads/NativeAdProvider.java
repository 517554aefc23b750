package ads;

/**
 * Receives the load result of a native ad.
 */
public interface NativeAdProvider {

	/** The ad failed to load. */
	void addNativeAd(NativeAd2 ad);

	/** The ad loaded. */
	void attachNativeAd(NativeAd2 ad);
}
