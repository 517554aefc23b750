/*
 * Passes the result of a MAX native load back to its NativeAd2 and the provider's cache. On
 * success the MaxAd is stored and the ad goes to attachNativeAd; on failure it goes to
 * addNativeAd. Both are skipped once the ad is released with state -1.
 */
package lanroro.applovin;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import ads.NativeAdCache;
import ads.NativeAdProvider;

public final class NativeAdLoadListener extends MaxNativeAdListener {

    public final NativeAd2 owner;
    public final NativeAdProvider callback;

    public NativeAdLoadListener(NativeAd2 owner, NativeAdProvider callback){
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd maxAd) {
        final NativeAd2 owner = this.owner;

        if (owner.state != -1){
            // ad is set before attachNativeAd, so the cache receives an ad whose isLoaded already
            // returns true.
            owner.ad = maxAd;
            owner.markLoaded();
            ((NativeAdCache) callback).attachNativeAd(owner);
        }
    }

    @Override
    public void onNativeAdLoadFailed(final String adUnitId, final MaxError mError) {
        mError.getCode();
        mError.getMessage();
        final NativeAd2 owner = this.owner;

        if (owner.state != -1){
            ((NativeAdCache) callback).addNativeAd(owner);
        }
    }

}
