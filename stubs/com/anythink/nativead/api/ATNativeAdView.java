/* Stand-in for TopOn's native ad view (see com.anythink.core.api.ATSDK): it counts the impression once on screen. */
package com.anythink.nativead.api;

import android.content.Context;
import android.widget.FrameLayout;

public class ATNativeAdView extends FrameLayout {

    NativeAd nativeAd;

    public ATNativeAdView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (nativeAd != null)
            nativeAd.impressed(this);
    }
}
