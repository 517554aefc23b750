/* Stand-in for Google Mobile Ads' banner (see MobileAds): a loaded banner is a plain line that names its ad unit. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Shows the banner, or nothing without a connection. */
    public void loadAd(AdRequest request) {
        if (LoadAdError.forConnection(getContext()) != null)
            return;
        float density = getResources().getDisplayMetrics().density;
        setHeight((int) (adSize.height * density));
        setBackgroundColor(0xFFFFF59D);
        setTextColor(0xFF212121);
        setText("Ad: " + adUnitId);
    }

    /**
     * Pause and resume do nothing in this stub; Google's banner stops and restarts its refresh and
     * timers.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        setText(null);
    }
}
