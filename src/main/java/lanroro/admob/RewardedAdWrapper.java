/*
 * Wraps a rewarded ad with the same lifecycle as the interstitial wrapper. Loading starts at
 * construction, rewardedAd is set by the load callback, and release detaches the callback and sets
 * state -1.
 */
package lanroro.admob;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.rewarded.RewardedAd;

import ads.RewardedAd2;
import ads.RewardedAdSource;

import raldezo.gesture.R;

import listeners.ProgressListener;

public final class RewardedAdWrapper extends RewardedAd2 {

    public RewardedAd rewardedAd;

    public RewardedAdWrapper(Context context, RewardedAdSource listener, String key) {
        super(key);
        state = 1;
        // Unlike the interstitial wrapper, this load is given the application context.
        RewardedAd.load(context.getApplicationContext(), Admob.adUnitId(context, R.string.gr, "ra"), Admob.adRequest(), new RewardedLoadCallback(this, listener));
    }

    @Override
    public boolean isLoaded() {
        return rewardedAd != null;
    }

    @Override
    public void showIn(FragmentActivity activity) {
        // rewardedAd is null until loaded, so isLoaded must hold first; ProgressListener receives
        // the reward-earned callback.
        rewardedAd.show(activity, new ProgressListener(this, 27));
    }

    @Override
    public void release() {
        if (rewardedAd != null) {
            rewardedAd.setFullScreenContentCallback(null);
            rewardedAd = null;
        }
        state = -1;
    }
}
