/*
 * Forwards only the impression event of a native ad view to its owning NativeAd2, which marks
 * itself shown; clicks, video events and deeplink callbacks are received and ignored.
 */
package lanroro.topon;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventExListener;

import lanroro.applovin.NativeAd2;

public final class NativeAdEventListener implements ATNativeEventExListener {
    public final NativeAd2 owner;
    public NativeAdEventListener(NativeAd2 owner){
        this.owner = owner;
    }

    @Override
    public final void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
        // Runs on each impression callback, so markShown is called as often as the SDK reports an
        // impression.
        owner.markShown();
    }

    @Override
    public final void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
    }

    @Override
    public final void onAdVideoStart(ATNativeAdView view) {
    }

    @Override
    public final void onAdVideoEnd(ATNativeAdView view) {
    }

    @Override
    public final void onAdVideoProgress(ATNativeAdView view, int progress) {
    }

    @Override
    public final void onDeeplinkCallback(ATNativeAdView view, ATAdInfo entity, boolean isSuc) {
    }
}
