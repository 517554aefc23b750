/*
 * Stand-in for Google Mobile Ads' rewarded ad (see MobileAds); it shows an AdScreen and earns
 * one reward when it has played to the end.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import adscreen.AdScreen;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {

    private final String adUnitId;
    private FullScreenContentCallback callback;
    private boolean immersive;

    RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        LoadAdError error = LoadAdError.forConnection(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null)
                callback.onAdFailedToLoad(error);
            else
                callback.onAdLoaded(new RewardedAd(adUnitId));
        });
    }

    public void setImmersiveMode(boolean immersive) {
        this.immersive = immersive;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // The reward is always one item of type "reward" in this stub, while Google's ad takes its
        // amount and type from the ad unit's settings.
        AdScreen.show(activity, "Rewarded ad " + adUnitId, this::shown, this::dismissed, () -> listener.onUserEarnedReward(new RewardItem() {
            @Override
            public int getAmount() {
                return 1;
            }

            @Override
            public String getType() {
                return "reward";
            }
        }));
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
