/*
 * Contract for one ad network that is initialized with a context, builds native, interstitial and
 * rewarded ads for an id, and reports a key character.
 */
package ads;

import android.content.Context;

public interface AdProvider {

	void initialize(Context ctx);

	NativeAd2 createNative(Context ctx, NativeAdProvider host, String id);

	InterstitialAd2 createInterstitial(Context ctx, InterstitialListener host, String id);

	RewardedAd2 createRewarded(Context ctx, RewardedAdSource host, String id);

	char getKey();
}
