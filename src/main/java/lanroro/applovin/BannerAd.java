/*
 * Wraps one MaxAdView as a NativeAd2 for the cache: the constructor sizes the view, wires
 * AdViewListener and starts loading at once. The listener stops auto refresh on load, and refresh
 * then runs only while the view is attached to a window. release tears the view down and sets
 * state to -1, which makes the listener ignore late events.
 */
package lanroro.applovin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import views.ViewAttachListener;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import ads.NativeAd2;
import ads.NativeAdProvider;

import org.json.JSONObject;

import raldezo.gesture.R;

import links.AppLinks;

public final class BannerAd extends NativeAd2 implements View.OnAttachStateChangeListener {

    public MaxAdView adView;

    public BannerAd(Context context, NativeAdProvider callback, String config) {
        super(config);
        state = 1;

        // a single-character config asks for an MREC instead of a banner
        final boolean mrec = config.length() == 1;
        final int w, h;
        final MaxAdFormat adFormat;
        final int adUnitId;
        if (mrec){
            adFormat = MaxAdFormat.MREC;
            w = AppLovinSdkUtils.dpToPx(context, 300);
            h = AppLovinSdkUtils.dpToPx(context, 250);
            adUnitId = R.string.mm;
        }
        else{
            adFormat = MaxAdFormat.BANNER;
            // -1 is MATCH_PARENT, so a banner spans its parent's width. The MREC is a fixed 300 by
            // 250 dp, converted to pixels.
            w = -1;
            h = context.getResources().getDimensionPixelSize(R.dimen.bh);
            adUnitId = R.string.mb;
        }

        final MaxAdView adView = new MaxAdView(AppLinks.decode(context.getString(adUnitId)), adFormat,context);

        final ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(w, h);
        lp.topMargin = lp.bottomMargin = AppLovinSdkUtils.dpToPx(context, 12);
        adView.setLayoutParams(lp);

        if (mrec) adView.addOnAttachStateChangeListener(new ViewAttachListener(1));

        this.adView = adView;
        // Listener and attach callback are in place before loadAd, so no result or attach is
        // missed.
        adView.setListener(new AdViewListener(this, callback));
        adView.addOnAttachStateChangeListener(this);
        adView.loadAd();
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        adView.startAutoRefresh();
        markShown();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        adView.stopAutoRefresh();
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public View createView(ViewGroup parent, JSONObject type) {
        // Every call returns the same view; parent and type are not used.
        return adView;
    }

    @Override
    public void release() {
        owner = null;
        // Listener and attach callback are removed before destroy so neither fires on a destroyed
        // view. The null check makes a repeated release change only state.
        if (adView != null) {
            adView.setListener(null);
            adView.removeOnAttachStateChangeListener(this);
            adView.destroy();
            adView = null;
        }
        state = -1;
    }

    @Override
    public Object getAdObject() {
        return adView;
    }

}
