/* Stand-in for TopOn's rewarded video listener (see com.anythink.core.api.ATSDK). */
package com.anythink.rewardvideo.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/**
 * Fewer callbacks than TopOn's, which also reports play end, play failure and clicks.
 */
public interface ATRewardVideoListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailed(AdError error);

    void onRewardedVideoAdPlayStart(ATAdInfo info);

    void onReward(ATAdInfo info);

    void onRewardedVideoAdClosed(ATAdInfo info);
}
