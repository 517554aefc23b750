/*
 * Part of the AppLovin MAX stand-in (see com.applovin.sdk.AppLovinSdk): what an interstitial
 * and a rewarded ad share, loading and showing an AdScreen.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import adscreen.AdScreen;

abstract class MaxFullscreenAd {

    final String adUnitId;
    final Activity activity;
    MaxAdListener listener;
    MaxAd ad;

    MaxFullscreenAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public void loadAd() {
        boolean offline = AdScreen.isOffline(activity);
        new Handler(Looper.getMainLooper()).post(() -> {
            // With no listener, the load is dropped and isReady stays false, unlike MAX, which
            // loads without one.
            if (listener == null)
                return;
            if (offline) {
                listener.onAdLoadFailed(adUnitId, new MaxError());
            } else {
                ad = new MaxAd(adUnitId);
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    void show(Runnable reward) {
        MaxAd shown = ad;
        ad = null;
        AdScreen.show(activity, "MAX ad " + adUnitId, () -> {
            if (listener != null)
                listener.onAdDisplayed(shown);
        }, () -> {
            if (listener != null)
                listener.onAdHidden(shown);
        }, reward);
    }

    public void destroy() {
        listener = null;
        ad = null;
    }
}
