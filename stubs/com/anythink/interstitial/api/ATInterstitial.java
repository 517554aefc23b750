/* Stand-in for TopOn's interstitial (see com.anythink.core.api.ATSDK); it shows an AdScreen. */
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import adscreen.AdScreen;

public class ATInterstitial {

    private final Context context;
    private final String placementId;
    private ATInterstitialListener listener;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        boolean offline = AdScreen.isOffline(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            // With no listener set, the load is dropped and isAdReady stays false, unlike TopOn,
            // which loads the ad without one.
            if (listener == null)
                return;
            ready = !offline;
            if (offline)
                listener.onInterstitialAdLoadFail(new AdError());
            else
                listener.onInterstitialAdLoaded();
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity) {
        ready = false;
        ATInterstitialListener shown = listener;
        AdScreen.show(activity, "TopOn ad " + placementId, () -> shown.onInterstitialAdShow(new ATAdInfo()),
                () -> shown.onInterstitialAdClose(new ATAdInfo()), null);
    }
}
