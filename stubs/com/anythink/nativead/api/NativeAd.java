/*
 * Stand-in for TopOn's loaded native ad (see com.anythink.core.api.ATSDK): plain texts that name
 * its placement and a solid icon view.
 */
package com.anythink.nativead.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.IATThirdPartyMaterial;

public class NativeAd {

    private final Context context;
    private final String placementId;
    private ATNativeEventListener listener;
    private boolean impressed;

    NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public IATThirdPartyMaterial getAdMaterial() {
        return new IATThirdPartyMaterial() {
            @Override
            public String getTitle() {
                return "Test ad";
            }

            @Override
            public String getDescriptionText() {
                return "A plain ad of placement " + placementId;
            }

            @Override
            public String getAdvertiserName() {
                return "Ad stand-in";
            }

            @Override
            public String getCallToActionText() {
                return "Open";
            }

            @Override
            public View getAdIconView() {
                View icon = new View(context);
                icon.setBackgroundColor(Color.rgb(0xFB, 0x8C, 0x00));
                return icon;
            }
        };
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.listener = listener;
    }

    /**
     * Only links the ad to the view: the content is not added, unlike TopOn, which renders it into
     * the container.
     */
    public void renderAdContainer(ATNativeAdView view, View content) {
        view.nativeAd = this;
    }

    public void prepare(ATNativeAdView view, ATNativePrepareInfo info) {
        if (view.isAttachedToWindow())
            impressed(view);
    }

    void impressed(ATNativeAdView view) {
        if (!impressed && listener != null) {
            impressed = true;
            listener.onAdImpressed(view, new ATAdInfo());
        }
    }

    /**
     * Only drops the listener; any view still holds this ad.
     */
    public void destory() {
        listener = null;
    }
}
