/*
 * Rewarded video over two SDKs chosen by constructor: network 0 uses the MAX rewarded instance for
 * the ad unit, and network 1 an ATRewardVideoAd. Each constructor stores the SDK object in ad,
 * sets a listener and loads, and isLoaded and showIn cast ad back by network.
 * MaxRewardedAd.getInstance gives one instance per ad unit, so MAX ads created one after another
 * share it, and maxOwner records which of them last set its listener.
 */
package lanroro.applovin;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import app.util.InterstitialEventListener;

import ads.AdBaseActivity;
import ads.RewardedAdSource;

import raldezo.gesture.R;

import links.AppLinks;

public final class RewardedAd2 extends ads.RewardedAd2 {

    public Object ad;
    public final int network;

    /** The ad whose listener the shared MAX instance holds now. */
    private static RewardedAd2 maxOwner;

    public RewardedAd2(AdBaseActivity activity, RewardedAdSource callback, String config) {
        super(config);
        network = 0;
        state = 1;
        final MaxRewardedAd mAdLoader = MaxRewardedAd.getInstance(AppLinks.decode(activity.getString(R.string.mr)), activity);
        ad = mAdLoader;
        // The newest ad takes over the shared instance, and its listener replaces the previous
        // ad's, so from now on only this ad hears MAX events. After A and then B are created,
        // A.release leaves the instance to B and B.release destroys it.
        maxOwner = this;
        mAdLoader.setListener(new RewardedAdListener(this, callback));
        mAdLoader.loadAd();
    }

    public RewardedAd2(Context context, RewardedAdSource callback, String config) {
        super(config);
        network = 1;
        state = 1;
        final ATRewardVideoAd rewardVideoAd = new ATRewardVideoAd(context, context.getString(R.string.tr));
        ad = rewardVideoAd;
        // Rewarded events on network 1 go through the same InterstitialEventListener class that
        // interstitials use.
        rewardVideoAd.setAdListener(new InterstitialEventListener(this, callback, 23));
        rewardVideoAd.load();
    }

    @Override
    public boolean isLoaded() {
        boolean rt = false;
        switch (network){
        case 0:
            final MaxRewardedAd mAdLoader = (MaxRewardedAd) ad;
            if (mAdLoader != null && mAdLoader.isReady()) rt = true;
            break;
        default:
            final ATRewardVideoAd rewardVideoAd = (ATRewardVideoAd) ad;
            if (rewardVideoAd != null && rewardVideoAd.isAdReady()) rt = true;
            break;
        }
        return rt;
    }

    @Override
    public void showIn(FragmentActivity activity) {
        // The MAX ad shows on the activity given at creation; activity reaches only network 1.
        switch (network){
        case 0:
            ((MaxRewardedAd) ad).showAd();
            break;
        default:
            ((ATRewardVideoAd) ad).show(activity);
            break;
        }
    }

    @Override
    public void release() {
        // The listener is cleared first so no event reaches a released ad; state -1 marks it
        // released on both networks. A shared MAX instance that a newer ad took over is left to it.
        switch (network){
        case 0:
            final MaxRewardedAd mAdLoader = (MaxRewardedAd) ad;
            if (mAdLoader != null) {
                if (maxOwner == this) {
                    mAdLoader.setListener(null);
                    mAdLoader.destroy();
                }
                ad = null;
            }
            break;
        default:
            final ATRewardVideoAd rewardVideoAd = (ATRewardVideoAd) ad;
            if (rewardVideoAd != null) {
                rewardVideoAd.setAdListener(null);
                ad = null;
            }
            break;
        }
        state = -1;
    }
}
