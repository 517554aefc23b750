/*
 * Stand-in for TopOn's rewarded video (see com.anythink.core.api.ATSDK); it shows an AdScreen
 * and rewards once the video has played to the end.
 */
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import adscreen.AdScreen;

public class ATRewardVideoAd {

    private final Context context;
    private final String placementId;
    private ATRewardVideoListener listener;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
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
                listener.onRewardedVideoAdFailed(new AdError());
            else
                listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity) {
        ready = false;
        ATRewardVideoListener shown = listener;
        AdScreen.show(activity, "TopOn video " + placementId, () -> shown.onRewardedVideoAdPlayStart(new ATAdInfo()),
                () -> shown.onRewardedVideoAdClosed(new ATAdInfo()), () -> shown.onReward(new ATAdInfo()));
    }
}
