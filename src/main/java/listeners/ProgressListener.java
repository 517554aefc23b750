/*
 * Connects a progress indicator to the page it belongs to, and for kind 27 acts as the rewarded-ad
 * listener. When the user earns the reward, the pending dialog holder in AdsManager gets it,
 * unless the ad page has been released.
 */
package listeners;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import ads.AdsManager;
import ads.CachedAd;

import pinui.OnProgressChangeListener;

/**
 * Ties an indicator's progress to the page that shows it. Kind 27: rewarded ad page has been
 * watched to the end, so the reward goes to the screen that asked for it.
 */
public final class ProgressListener implements OnProgressChangeListener, OnUserEarnedRewardListener {

    public final Object page;
    public final int kind;

    public ProgressListener(Object page, int kind) {
        this.page = page;
        this.kind = kind;
    }

    @Override
    public void onUserEarnedReward(RewardItem reward) {
        // Page must be a CachedAd. State -1 means released, and a missing dialog holder means no
        // screen is waiting, so the reward is dropped in either case.
        if (((CachedAd) page).state != -1 && AdsManager.instance.dialogHolder != null)
            AdsManager.instance.dialogHolder.dispatchToFragment();
    }
}
