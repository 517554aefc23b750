/*
 * Routes events from the shared MAX rewarded instance to one RewardedAd2 and its RewardedAdSource.
 * A load enables the ok button, hiding the ad reports it shown, and a reward is dispatched to the
 * fragment. Every handler that acts first returns when the ad has state -1, except
 * onRewardedVideoStarted.
 */
package lanroro.applovin;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import ads.RewardedAdLoader;
import ads.RewardedAdSource;

public final class RewardedAdListener implements MaxRewardedAdListener {

    public final RewardedAd2 owner;
    /**
     * Must also be a RewardedAdLoader, since onAdLoaded and onUserRewarded cast it and throw
     * ClassCastException otherwise.
     */
    public final RewardedAdSource callback;

    public RewardedAdListener(RewardedAd2 owner, RewardedAdSource callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        final RewardedAd2 owner = this.owner;
        if (owner.state == -1) return;
        owner.markLoaded();

        ((RewardedAdLoader) callback).enableOkButton();
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        final RewardedAd2 owner = this.owner;
        if (owner.state == -1) return;

        // onAdShown is called only once the ad is hidden, that is, when the user closes it.
        callback.onAdShown(owner);
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError mError) {
        mError.getCode();
        mError.getMessage();
        final RewardedAd2 owner = this.owner;
        if (owner.state == -1) return;
        callback.onAdLoaded(owner);
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
    }

    @Override
    public void onRewardedVideoStarted(MaxAd maxAd) {
        final RewardedAd2 owner = this.owner;
        owner.markShown();
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd maxAd) {
    }

    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        final RewardedAd2 owner = this.owner;
        if (owner.state == -1) return;

        ((RewardedAdLoader) callback).dispatchToFragment();
    }
}
