/*
 * Relays full-screen events of a loaded interstitial or rewarded ad back to its wrapper and
 * listener, reaching both through the load callback that attached it.
 */
package lanroro.admob;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class FullScreenAdCallback extends FullScreenContentCallback {

    // 0: interstitial, otherwise rewarded
    public final int kind;
    /**
     * Must be an InterstitialLoadCallback when kind is 0 and a RewardedLoadCallback otherwise, or
     * the casts below throw ClassCastException.
     */
    public final AdLoadCallback loadCallback;

    public FullScreenAdCallback(AdLoadCallback loadCallback, int kind) {
        this.kind = kind;
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        switch (kind) {
            case 0: {
                InterstitialLoadCallback callback = (InterstitialLoadCallback) loadCallback;
                InterstitialAdWrapper owner = callback.owner;
                // A wrapper released while its ad was on screen has state -1, so its listener is
                // not told that the ad was shown.
                if (owner.state != -1)
                    callback.listener.onAdShown(owner);
                break;
            }
            default: {
                RewardedLoadCallback callback = (RewardedLoadCallback) loadCallback;
                RewardedAdWrapper owner = callback.owner;
                if (owner.state != -1)
                    callback.listener.onAdShown(owner);
                break;
            }
        }
    }

    @Override
    public void onAdImpression() {
        // An impression marks the owning wrapper as shown; unlike dismissal, there is no
        // released-state check here.
        switch (kind) {
            case 0:
                ((InterstitialLoadCallback) loadCallback).owner.markShown();
                break;
            default:
                ((RewardedLoadCallback) loadCallback).owner.markShown();
                break;
        }
    }
}
