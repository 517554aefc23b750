/*
 * Full-screen interstitial over two SDKs chosen by constructor: network 0 is a MAX interstitial
 * and network 1 an ATInterstitial from the com.anythink SDK. Each constructor stores the SDK
 * object in ad, attaches an InterstitialEventListener and starts loading. isLoaded, showIn and
 * release then switch on network to cast ad back. Applovin.createInterstitial passes an
 * AdBaseActivity, which selects the network 0 constructor.
 */
package lanroro.applovin;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.anythink.interstitial.api.ATInterstitial;
import com.applovin.mediation.ads.MaxInterstitialAd;

import app.util.InterstitialEventListener;

import ads.AdBaseActivity;
import ads.InterstitialListener;

import raldezo.gesture.R;

import links.AppLinks;

public final class InterstitialAd2 extends ads.InterstitialAd2 {

    public Object ad;
    public final int network;

    public InterstitialAd2(AdBaseActivity activity, InterstitialListener listener, String config) {
        super(config);
        network = 0;
        state = 1;
        final MaxInterstitialAd mIA = new MaxInterstitialAd(AppLinks.decode(activity.getString(R.string.mi)), activity);
        ad = mIA;
        mIA.setListener(new InterstitialEventListener(this, listener, 21));
        mIA.loadAd();
    }

    public InterstitialAd2(Context context, InterstitialListener listener, String config) {
        super(config);
        network = 1;
        state = 1;
        final ATInterstitial interstitialAd = new ATInterstitial(context, context.getString(R.string.ti));
        ad = interstitialAd;

        interstitialAd.setAdListener(new InterstitialEventListener(this, listener, 22));
        interstitialAd.load();
    }

    @Override
    public boolean isLoaded() {
        // Stays false once release has cleared ad; otherwise it follows the SDK's own readiness
        // check.
        boolean rt = false;
        switch (network){
        case 0:
            final MaxInterstitialAd mIA = (MaxInterstitialAd) ad;
            if (mIA != null && mIA.isReady()) rt = true;
            break;
        default:
            final ATInterstitial interstitialAd = (ATInterstitial) ad;
            if (interstitialAd != null && interstitialAd.isAdReady()) rt = true;
            break;
        }
        return rt;
    }

    @Override
    public void showIn(FragmentActivity activity) {
        // The MAX ad shows on the activity it was created with, so the activity argument reaches
        // only the network 1 ad. Must not be called after release, when ad is null.
        switch (network){
        case 0:
            ((MaxInterstitialAd) ad).showAd();
            break;
        default:
            ((ATInterstitial) ad).show(activity);
            break;
        }
    }

    @Override
    public void release() {
        // Only the MAX ad is destroyed. On network 1 the listener is cleared and the reference
        // dropped, and both paths end with state -1.
        switch (network){
        case 0:
            final MaxInterstitialAd mIA = (MaxInterstitialAd) ad;
            if (mIA != null) {
                mIA.setListener(null);
                mIA.destroy();
                ad = null;
            }
            break;
        default:
            final ATInterstitial interstitialAd = (ATInterstitial) ad;
            if (interstitialAd != null) {
                interstitialAd.setAdListener(null);
                ad = null;
            }
            break;
        }
        state = -1;
    }
}
