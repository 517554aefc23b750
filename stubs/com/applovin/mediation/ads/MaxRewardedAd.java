/*
 * Stand-in for a MAX rewarded ad (see com.applovin.sdk.AppLovinSdk and MaxFullscreenAd): one
 * shared instance per ad unit; the reward comes when the ad has played to the end.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxFullscreenAd {

    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null || ad.activity != activity)
            INSTANCES.put(adUnitId, ad = new MaxRewardedAd(adUnitId, activity));
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void showAd() {
        MaxAd shown = ad;
        MaxRewardedAdListener rewarded = (MaxRewardedAdListener) listener;
        rewarded.onRewardedVideoStarted(shown);
        show(() -> {
            rewarded.onRewardedVideoCompleted(shown);
            rewarded.onUserRewarded(shown, new MaxReward());
        });
    }
}
