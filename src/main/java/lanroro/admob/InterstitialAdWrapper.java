/*
 * Wraps an interstitial that starts loading at construction. The load callback fills
 * interstitialAd, and release detaches its callback and sets state -1 so that late callbacks are
 * ignored.
 */
package lanroro.admob;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import ads.InterstitialAd2;
import ads.InterstitialListener;

import raldezo.gesture.R;

public final class InterstitialAdWrapper extends InterstitialAd2 {

    public InterstitialAd interstitialAd;

    public InterstitialAdWrapper(Context context, InterstitialListener listener, String key) {
        super(key);
        // State 1 is set before the load starts so callbacks can tell a live wrapper from a
        // released one (-1).
        state = 1;
        InterstitialAd.load(context, Admob.adUnitId(context, R.string.gi, "ia"), Admob.adRequest(), new InterstitialLoadCallback(this, listener));
    }

    @Override
    public boolean isLoaded() {
        return interstitialAd != null;
    }

    @Override
    public void showIn(FragmentActivity activity) {
        // interstitialAd is null until loaded and after release, so callers check isLoaded first.
        interstitialAd.show(activity);
    }

    @Override
    public void release() {
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(null);
            interstitialAd = null;
        }
        state = -1;
    }
}
