/*
 * Stand-in for a MAX banner or MREC view (see com.applovin.sdk.AppLovinSdk): it loads a plain
 * ad and shows its text. The plain ad never changes, so auto-refresh has nothing to fetch.
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import adscreen.AdScreen;

public class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private final MaxAdFormat format;
    private final TextView text;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, MaxAdFormat format, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.format = format;
        setBackgroundColor(Color.rgb(0xEC, 0xEF, 0xF1));
        text = new TextView(context);
        text.setTextColor(Color.BLACK);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        boolean offline = AdScreen.isOffline(getContext());
        handler.post(() -> {
            // With no listener, the load is dropped and the text stays empty, unlike MAX, which
            // loads and shows the ad without one.
            if (listener == null)
                return;
            if (offline) {
                listener.onAdLoadFailed(adUnitId, new MaxError());
                return;
            }
            text.setText("Ad " + format + " " + adUnitId);
            listener.onAdLoaded(new MaxAd(adUnitId));
        });
    }

    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
