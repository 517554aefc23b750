/*
 * Loads one native ad and turns it into a NativeAdView whose layout is chosen by a label in JSON
 * settings. The constructor starts the load at once with muted video, with PayloadCallback
 * receiving the ad and NativeAdEventListener receiving ad events. createView needs nativeAd set
 * and binds the headline, advertiser, call-to-action, body and icon to whichever of those views
 * the chosen layout contains. release destroys the ad and marks the wrapper -1.
 */
package lanroro.admob;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import ads.NativeAd2;
import ads.NativeAdProvider;

import callbacks.PayloadCallback;

import app.util.AppUtils;

import org.json.JSONObject;

import raldezo.gesture.R;


public final class NativeAdWrapper extends NativeAd2 {

    public NativeAd nativeAd;

    public NativeAdWrapper(Context context, NativeAdProvider provider, String key) {
        super(key);
        state = 1;
        new AdLoader.Builder(context, Admob.adUnitId(context, R.string.gn, "na"))
                .forNativeAd(new PayloadCallback(20, this, provider))
                .withAdListener(new NativeAdEventListener(this, provider))
                .withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).build())
                .build().loadAd(Admob.adRequest());
    }

    @Override
    public boolean isLoaded() {
        return nativeAd != null;
    }

    @Override
    public Object getAdObject() {
        return nativeAd;
    }

    @Override
    public void release() {
        // The ad is destroyed and nulled, so isLoaded turns false and createView can no longer use
        // it.
        owner = null;
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        state = -1;
    }

    @Override
    public View createView(ViewGroup container, JSONObject jsonObject) {

        Context context = container.getContext();

        NativeAd nativeAd = this.nativeAd;

        NativeAdView adView = new NativeAdView(context);

        // The label under 'g' selects the layout. Empty gives the default na layout, "#i" gives
        // the same layout with icon-slot tweaks, and "#c" gives the pscg layout with a custom
        // button. Any other value names a layout with a trailing g; for example, "card" looks up
        // "cardg".
        String layoutName = getLabel(jsonObject, 'g');

        if (TextUtils.isEmpty(layoutName)) {
            LayoutInflater.from(context).inflate(R.layout.na, adView, true);
        } else if ("#i".equals(layoutName)) {
            LayoutInflater.from(context).inflate(R.layout.na, adView, true);
            View sibling = adView.findViewById(R.id.na_aa);
            // The parent of na_aa must be a ConstraintLayout, since the tweaks below edit
            // ConstraintLayout.LayoutParams.
            ConstraintLayout constraintLayout = (ConstraintLayout) sibling.getParent();

            if (null != nativeAd.getIcon()) {
                applyIconLayout(constraintLayout, jsonObject);
            } else {
                // optInt gives 0 for a missing "is" or "im", so each tweak runs only for positive
                // values. For example, {"is":48} makes na_aa 48 by 48 pixels with centered text.
                int v = jsonObject.optInt("is");
                if (v > 0) {
                    TextView view = (TextView) constraintLayout.findViewById(R.id.na_aa);
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.width = v;
                    layoutParams.height = v;
                    view.setGravity(Gravity.CENTER);
                }
                v = jsonObject.optInt("im");
                if (v > 0) {
                    View headline = constraintLayout.findViewById(R.id.na_headline);
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) headline.getLayoutParams();
                    lp.setMarginStart(v);
                }
            }
        } else if ("#c".equals(layoutName)) {
            LayoutInflater.from(context).inflate(R.layout.pscg, adView, true);
            ConstraintLayout constraintLayout = (ConstraintLayout) adView.findViewById(R.id.na_aa).getParent();
            layoutCustomButton(constraintLayout, jsonObject, R.id.na_body);
        } else {
            int resourceId = AppUtils.getIdentifierForPackage(context, layoutName + 'g', "layout");
            LayoutInflater.from(context).inflate(resourceId, adView, true);
        }

        // inflate with attachToRoot true adds the layout as adView's first child, so asset views
        // are searched under it.
        View layoutView = adView.getChildAt(0);

        View v = layoutView.findViewById(R.id.na_headline);
        // Each asset view is optional in a layout; those present must be TextViews, or an
        // ImageView for the icon.
        if (v != null) {
            ((TextView) v).setText(nativeAd.getHeadline());
            adView.setHeadlineView(v);
        }

        v = layoutView.findViewById(R.id.na_advertiser);
        if (v != null) {
            ((TextView) v).setText(nativeAd.getAdvertiser());
            adView.setAdvertiserView(v);
        }

        v = layoutView.findViewById(R.id.na_cta);
        if (v != null) {
            // A missing call to action or icon hides its view instead of leaving it empty.
            if (nativeAd.getCallToAction() != null) {
                ((TextView) v).setText(nativeAd.getCallToAction());
                adView.setCallToActionView(v);
            } else {
                v.setVisibility(View.GONE);
            }
        }

        v = layoutView.findViewById(R.id.na_body);
        if (v != null) {
            ((TextView) v).setText(nativeAd.getBody());
            adView.setBodyView(v);
        }

        v = layoutView.findViewById(R.id.na_icon);
        if (v != null) {
            NativeAd.Image image = nativeAd.getIcon();
            if (image != null) {
                ((ImageView) v).setImageDrawable(image.getDrawable());
                adView.setIconView(v);
            } else {
                v.setVisibility(View.GONE);
            }
        }

        // setNativeAd comes after every asset view is registered, so the SDK tracks clicks and
        // impressions on them.
        adView.setNativeAd(nativeAd);

        return adView;
    }
}
