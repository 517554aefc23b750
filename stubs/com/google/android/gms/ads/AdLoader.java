/* Stand-in for Google Mobile Ads' native ad loader (see MobileAds). */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {

    private final Context context;
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    AdLoader(Builder builder) {
        context = builder.context;
        adUnitId = builder.adUnitId;
        nativeListener = builder.nativeListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        LoadAdError error = LoadAdError.forConnection(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                if (adListener != null)
                    adListener.onAdFailedToLoad(error);
            } else {
                nativeListener.onNativeAdLoaded(new NativeAd(adUnitId, adListener));
            }
        });
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            // The options are ignored in this stub, unlike Google's builder, which applies them to
            // the ads it loads.
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
