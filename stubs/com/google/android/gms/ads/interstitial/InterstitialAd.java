/* Stand-in for Google Mobile Ads' interstitial (see MobileAds); it shows an AdScreen. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import adscreen.AdScreen;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {

    private final String adUnitId;
    private FullScreenContentCallback callback;
    private boolean immersive;

    InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        LoadAdError error = LoadAdError.forConnection(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null)
                callback.onAdFailedToLoad(error);
            else
                callback.onAdLoaded(new InterstitialAd(adUnitId));
        });
    }

    public void setImmersiveMode(boolean immersive) {
        // Only stored in this stub; Google's interstitial hides the system bars while it shows in
        // immersive mode.
        this.immersive = immersive;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        AdScreen.show(activity, "Interstitial ad " + adUnitId, this::shown, this::dismissed, null);
    }

    private void shown() {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
    }

    private void dismissed() {
        if (callback != null)
            callback.onAdDismissedFullScreenContent();
    }
}
