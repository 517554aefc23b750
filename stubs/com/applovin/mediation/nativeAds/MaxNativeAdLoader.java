/*
 * Stand-in for the MAX native ad loader (see com.applovin.sdk.AppLovinSdk): a load answers with a
 * plain ad, and render fills the app's native ad view with its texts and a solid icon.
 */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

import adscreen.AdScreen;

public class MaxNativeAdLoader {

    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        boolean offline = AdScreen.isOffline(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null)
                return;
            if (offline)
                listener.onNativeAdLoadFailed(adUnitId, new MaxError());
            else
                listener.onNativeAdLoaded(null, new MaxAd(adUnitId));
        });
    }

    public boolean render(MaxNativeAdView view, MaxAd ad) {
        view.render("Test ad", "A plain ad of unit " + adUnitId, "Ad stand-in", "Open",
                new ColorDrawable(Color.rgb(0x43, 0xA0, 0x47)));
        return true;
    }

    /**
     * Does nothing in this stub, whereas AppLovin's loader releases the given ad's resources.
     */
    public void destroy(MaxAd ad) {
    }

    public void destroy() {
        listener = null;
    }
}
