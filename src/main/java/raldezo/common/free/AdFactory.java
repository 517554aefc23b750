/*
 * Builds a standard banner for one ad unit and starts its request right away, unless the shared
 * AdsManager reports the ads as off.
 */
package raldezo.common.free;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import ads.AdsManager;

/** A loading banner of the given ad unit, or none once the ads are bought off. */
public final class AdFactory {

    public static AdView createAdView(Context context, String adUnitId) {
        // With no AdsManager instance yet, the banner is still built; callers must handle a null
        // return.
        if (AdsManager.instance != null && AdsManager.instance.adFree)
            return null;
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }
}
