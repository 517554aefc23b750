/*
 * Receives the interstitial load result for one wrapper and forwards it only while the wrapper is
 * not released (state -1).
 */
package lanroro.admob;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import ads.InterstitialListener;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    public final InterstitialAdWrapper owner;
    public final InterstitialListener listener;

    public InterstitialLoadCallback(InterstitialAdWrapper owner, InterstitialListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        loadAdError.getCode();
        loadAdError.getMessage();
        InterstitialAdWrapper owner = this.owner;
        if (owner.state != -1)
            listener.onAdLoaded(owner);
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        InterstitialAdWrapper owner = this.owner;
        if (owner.state != -1) {
            // On success the wrapper is marked loaded, keeps the ad, and gets a
            // FullScreenAdCallback of kind 0 that holds this callback, which is how later show
            // events reach the owner and listener. A released wrapper drops the ad.
            owner.markLoaded();
            owner.interstitialAd = interstitialAd;
            interstitialAd.setImmersiveMode(true);
            interstitialAd.setFullScreenContentCallback(new FullScreenAdCallback(this, 0));
        }
    }
}
