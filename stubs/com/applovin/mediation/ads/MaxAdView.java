/*
 * Stand-in for a MAX banner or MREC view (see com.applovin.sdk.AppLovinSdk): it loads a plain
 * ad, shows its text, and reloads while auto-refresh runs.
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

    private static final long REFRESH_MILLIS = 30000;

    private final String adUnitId;
    private final MaxAdFormat format;
    private final TextView text;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresh = this::loadAd;
    private MaxAdViewAdListener listener;
    private boolean autoRefresh = true;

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
            if (listener == null)
                return;
            if (offline) {
                listener.onAdLoadFailed(adUnitId, new MaxError());
                return;
            }
            text.setText("Ad " + format + " " + adUnitId);
            listener.onAdLoaded(new MaxAd(adUnitId));
            if (autoRefresh)
                handler.postDelayed(refresh, REFRESH_MILLIS);
        });
    }

    public void startAutoRefresh() {
        autoRefresh = true;
        handler.removeCallbacks(refresh);
        handler.postDelayed(refresh, REFRESH_MILLIS);
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
        handler.removeCallbacks(refresh);
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
