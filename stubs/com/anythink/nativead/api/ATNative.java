/* Stand-in for TopOn's native ad request (see com.anythink.core.api.ATSDK). */
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.AdError;

import adscreen.AdScreen;

public class ATNative {

    private final Context context;
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private NativeAd ad;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void makeAdRequest() {
        boolean offline = AdScreen.isOffline(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (offline) {
                listener.onNativeAdLoadFail(new AdError());
            } else {
                ad = new NativeAd(context, placementId);
                listener.onNativeAdLoaded();
            }
        });
    }

    /** The loaded ad, handed out once. */
    public NativeAd getNativeAd() {
        NativeAd loaded = ad;
        ad = null;
        return loaded;
    }
}
