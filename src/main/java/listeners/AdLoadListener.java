/*
 * Receives the result of one native ad load for a NativeAd2 and reports it to the
 * NativeAdProvider. A success attaches the ad. A failure, or a success with no ad to take, hands
 * the owner back through addNativeAd. The owner's state -1 makes both callbacks do nothing.
 */
package listeners;

import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;

import ads.NativeAdProvider;

import lanroro.applovin.NativeAd2;
import lanroro.topon.NativeAdEventListener;

/**
 * Passes a TopOn native load result for one NativeAd2 to its provider; results after release
 * (state -1) are dropped.
 */
public final class AdLoadListener implements ATNativeNetworkListener {

    public final NativeAd2 owner;
    public final NativeAdProvider callback;

    public AdLoadListener(NativeAd2 owner, NativeAdProvider callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onNativeAdLoaded() {
        // A load that finishes after release must not attach an ad to a released owner.
        if (owner.state == -1)
            return;
        NativeAd ad = ((ATNative) owner.loader).getNativeAd();
        // The loader reported success but gave no ad, so this takes the failure path.
        if (ad == null) {
            callback.addNativeAd(owner);
            return;
        }
        // The event listener is set before the ad is stored and marked loaded, so no event after
        // attach is missed.
        ad.setNativeEventListener(new NativeAdEventListener(owner));
        owner.ad = ad;
        owner.markLoaded();
        callback.attachNativeAd(owner);
    }

    @Override
    public void onNativeAdLoadFail(AdError error) {
        if (owner.state != -1)
            callback.addNativeAd(owner);
    }
}
