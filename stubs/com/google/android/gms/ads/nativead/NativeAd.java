/*
 * Stand-in for Google Mobile Ads' native ad (see MobileAds): a plain ad whose texts name its ad
 * unit and whose icon is a solid square.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;

public class NativeAd {

    private final String adUnitId;
    private AdListener listener;

    public NativeAd(String adUnitId, AdListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public String getHeadline() {
        return "Test ad";
    }

    public String getBody() {
        return "A plain ad of unit " + adUnitId;
    }

    public String getAdvertiser() {
        return "Ad stand-in";
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return new Image() {
            @Override
            public Drawable getDrawable() {
                ColorDrawable drawable = new ColorDrawable(Color.rgb(0x1e, 0x88, 0xe5));
                drawable.setBounds(0, 0, 48, 48);
                return drawable;
            }
        };
    }

    /** Counts the impression once the ad's view is on screen (see NativeAdView). */
    void recordImpression() {
        if (listener != null)
            listener.onAdImpression();
    }

    public void destroy() {
        // Only drops the listener in this stub; Google's destroy also releases the ad's resources.
        listener = null;
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
