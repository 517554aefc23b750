/*
 * Hands load results from a MaxAdView built by BannerAd to the provider's cache: a loaded banner
 * goes to attachNativeAd and a failed one to addNativeAd. Both happen only while the banner's
 * state is 1, so events that arrive after release has set state to -1 are dropped.
 */
package lanroro.applovin;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import ads.NativeAdCache;
import ads.NativeAdProvider;

public final class AdViewListener implements MaxAdViewAdListener {

    public final BannerAd banner;
    /**
     * Must be a NativeAdCache, since both load callbacks cast it and would throw
     * ClassCastException otherwise.
     */
    public final NativeAdProvider callback;

    public AdViewListener(BannerAd banner, NativeAdProvider callback){
        this.banner = banner;
        this.callback = callback;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        final BannerAd owner = banner;
        if (owner.state == 1){
            // Refresh stays off until BannerAd starts it again when the view is attached to a
            // window.
            owner.adView.stopAutoRefresh();
            owner.markLoaded();
            ((NativeAdCache) callback).attachNativeAd(owner);
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        final BannerAd owner = banner;
        if (owner.state == 1){
            error.getCode();
            error.getMessage();
            ((NativeAdCache) callback).addNativeAd(owner);
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {
    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
    }
}
