/* Stand-in for the MAX native ad view (see com.applovin.sdk.AppLovinSdk): it holds the binder's layout. */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class MaxNativeAdView extends FrameLayout {

    final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        addView(binder.mainView);
    }

    /** Fills the asset views that the layout has. */
    void render(String title, String body, String advertiser, String callToAction, android.graphics.drawable.Drawable icon) {
        // The binder's options view is left empty here, while AppLovin's view places the ad's
        // privacy options icon in it.
        setText(binder.titleId, title);
        setText(binder.bodyId, body);
        setText(binder.advertiserId, advertiser);
        setText(binder.callToActionId, callToAction);
        View iconView = findViewById(binder.iconId);
        if (iconView instanceof ImageView)
            ((ImageView) iconView).setImageDrawable(icon);
    }

    private void setText(int id, String text) {
        View view = id != 0 ? findViewById(id) : null;
        if (view instanceof TextView)
            ((TextView) view).setText(text);
    }
}
