/*
 * Receives the rewarded-ad load result for one wrapper and forwards it unless the wrapper was
 * released.
 */
package lanroro.admob;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import ads.RewardedAdLoader;
import ads.RewardedAdSource;

public final class RewardedLoadCallback extends RewardedAdLoadCallback {

    public final RewardedAdWrapper owner;
    public final RewardedAdSource listener;

    public RewardedLoadCallback(RewardedAdWrapper owner, RewardedAdSource listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        loadAdError.getCode();
        loadAdError.getMessage();
        RewardedAdWrapper owner = this.owner;
        // A failure that arrives after release (state -1) is dropped.
        if (owner.state != -1)
            listener.onAdLoaded(owner);
    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        RewardedAdWrapper owner = this.owner;
        if (owner.state != -1) {
            // A live wrapper keeps the ad and gets a FullScreenAdCallback of kind 1 that holds
            // this callback. Then the listener, which must be a RewardedAdLoader or the cast
            // throws, has its OK button enabled.
            owner.markLoaded();
            owner.rewardedAd = rewardedAd;
            rewardedAd.setImmersiveMode(true);
            rewardedAd.setFullScreenContentCallback(new FullScreenAdCallback(this, 1));
            ((RewardedAdLoader) listener).enableOkButton();
        }
    }
}
