/*
 * Native ad over two SDKs picked by the network argument: 0 loads through a MAX native ad loader,
 * 1 through an ATNative request from the com.anythink SDK. The constructor keeps the SDK loader in
 * loader and starts the request. The loaded ad is later stored in ad, and createView builds a view
 * for it from a layout chosen by a label in the JSON config. release clears listeners, destroys
 * SDK objects and sets state to -1.
 */
package lanroro.applovin;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.AppUtils;

import com.anythink.core.api.IATThirdPartyMaterial;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

import ads.NativeAdProvider;

import java.util.ArrayList;

import listeners.AdLoadListener;

import org.json.JSONObject;

import raldezo.gesture.R;


import links.AppLinks;

public final class NativeAd2 extends ads.NativeAd2 {

    public final int network;
    /**
     * The loaded ad, a MaxAd on network 0 and a NativeAd on network 1; null until a load listener
     * sets it.
     */
    public Object ad;
    /**
     * A MaxNativeAdLoader or an ATNative; on network 0 it is also needed to render and destroy the
     * ad.
     */
    public Object loader;

    public NativeAd2(Context context, NativeAdProvider loadListener, String config, int network) {
        super(config);
        state = 1;
        this.network = network;

        // Applovin.createNative passes 0, the MAX path; 1 selects the ATNative request.
        if (network == 1){
            ATNative mNative = new ATNative(context, context.getString(R.string.tn), new AdLoadListener(this, loadListener));
            loader = mNative;

            mNative.makeAdRequest();
        }else{
            final MaxNativeAdLoader mAdLoader = new MaxNativeAdLoader(AppLinks.decode(context.getString(R.string.mn)), context);
            loader = mAdLoader;
            // NativeAdLoadListener stores the MaxAd into ad and reports to the provider.
            mAdLoader.setNativeAdListener(new NativeAdLoadListener(this, loadListener));
            mAdLoader.loadAd();
        }
    }

    @Override
    public boolean isLoaded() {
        switch (network){
        case 0:
            // True once a load has stored an ad; NativeAdLoadListener sets it for network 0.
            return (MaxAd) ad != null;
        default:
            return (NativeAd) ad != null;
        }
    }

    @Override
    public View createView(ViewGroup parent, JSONObject config) {
        switch (network){
        case 0:{
            markShown();
            final MaxNativeAdLoader loader = (MaxNativeAdLoader) this.loader;
            final MaxAd maxAd = (MaxAd) ad;
            final Context context = parent.getContext();
            final ConstraintLayout nativeAdView;
            // The label under 'm' picks the layout: empty uses na, "#i" uses na with
            // applyIconLayout, and "#c" uses pscm with layoutCustomButton. Any other label, such
            // as "x", loads the package layout named "xm". Each root must be a ConstraintLayout
            // holding the na_ ids that the binder below names.
            final String layoutName = getLabel(config, 'm');
            if (TextUtils.isEmpty(layoutName)){
                nativeAdView = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.na, parent, false);
            }else if ("#i".equals(layoutName)){
                nativeAdView = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.na, parent, false);
                applyIconLayout(nativeAdView, config);
            }else if ("#c".equals(layoutName)){
                nativeAdView = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.pscm, parent, false);
                layoutCustomButton(nativeAdView, config, R.id.na_advertiser);
            }else{
                final int layoutId = AppUtils.getIdentifierForPackage(context, layoutName + 'm', "layout");
                nativeAdView = (ConstraintLayout) LayoutInflater.from(context).inflate(layoutId, parent, false);
            }

            {
                // holder for the ad options view, pinned to the top-end corner
                final int size = AppUtils.dpToPxRounded(nativeAdView.getContext(), 13);
                ConstraintLayout.LayoutParams clp = new ConstraintLayout.LayoutParams(size, size);
                // Negative margins equal to the root's top and end padding cancel that padding.
                // With 8 px of padding the box gets -8 px margins and touches the root's edge.
                clp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                clp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                clp.topMargin = - nativeAdView.getPaddingTop();
                clp.setMarginEnd(-nativeAdView.getPaddingEnd());
                ViewGroup optionsWrapper = new FrameLayout(nativeAdView.getContext());
                // The binder finds the options holder by id, so it needs a generated one. Saving
                // is off because that id differs on each build.
                optionsWrapper.setId(View.generateViewId());
                optionsWrapper.setSaveEnabled(false);
                nativeAdView.addView(optionsWrapper, clp);

                final MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(nativeAdView)
                        .setIconImageViewId(R.id.na_icon)
                        .setTitleTextViewId(R.id.na_headline)
                        .setBodyTextViewId(R.id.na_body)
                        .setCallToActionButtonId(R.id.na_cta)
                        .setAdvertiserTextViewId(R.id.na_advertiser)
                        .setOptionsContentViewGroupId(optionsWrapper.getId())
                        .build();
                final MaxNativeAdView maxNativeAdView = new MaxNativeAdView(binder, context);
                // render fills the bound views from maxAd, so a loaded ad must be present. The
                // returned MaxNativeAdView wraps nativeAdView.
                loader.render(maxNativeAdView, maxAd);

                return maxNativeAdView;
            }
        }
        default:{
            final Context context = parent.getContext();
            final NativeAd nativeAd = (NativeAd) this.ad;

            final ATNativeAdView atNativeAdView = new ATNativeAdView(context);
            // The ad view is left out when its parent saves or restores hierarchy state.
            atNativeAdView.setSaveFromParentEnabled(false);
            // The label under 'f' decides the layout. "#c" inflates pscf with a custom button laid
            // out against na_headline, and empty or "#i" inflate psf and adjust it below. Any
            // other label, such as "x", inflates the layout "xf". Every choice must contain na_aa,
            // whose parent serves as the content view, plus na_advertiser, na_icon and na_cta.
            final String layoutName = getLabel(config, 'f');
            if ("#c".equals(layoutName)){
                LayoutInflater.from(context).inflate(R.layout.pscf, atNativeAdView, true);
                layoutCustomButton((ConstraintLayout) atNativeAdView.findViewById(R.id.na_aa).getParent(), config, R.id.na_headline);
            }else if (TextUtils.isEmpty(layoutName) || "#i".equals(layoutName)){
                LayoutInflater.from(context).inflate(R.layout.psf, atNativeAdView, true);
                final View adFlag = atNativeAdView.findViewById(R.id.na_aa);
                final ViewGroup nativeAdContentView = (ConstraintLayout) adFlag.getParent();
                TextView advertiserName = nativeAdContentView.findViewById(R.id.na_advertiser);
                TextView adCta = nativeAdContentView.findViewById(R.id.na_cta);
                View iconView = nativeAdContentView.findViewById(R.id.na_icon);
                // Optional config "is" sets both the icon's width and height, in pixels as given.
                if (config.has("is")) {
                    final ViewGroup.LayoutParams lp = iconView.getLayoutParams();
                    lp.width = lp.height = config.optInt("is");
                }
                final int defIM = atNativeAdView.getResources().getDimensionPixelSize(R.dimen.nag);
                // im, taken from config "im" or else the nag dimension, is the gap beside the
                // icon.
                final int im = config.has("im") ? config.optInt("im") : defIM;
                // aligned is true for the empty label, where the icon keeps its end constraint.
                final boolean aligned = TextUtils.isEmpty(layoutName);
                if (!aligned) {
                    // "#i": the icon moves to the start, in front of the ad flag
                    ((ConstraintLayout.LayoutParams) iconView.getLayoutParams()).endToEnd = -1;
                    ConstraintLayout.LayoutParams lpAA = (ConstraintLayout.LayoutParams) adFlag.getLayoutParams();
                    lpAA.startToEnd = R.id.na_icon;
                    lpAA.setMarginStart(im);
                }
                final int nativeWidth;
                final IATThirdPartyMaterial imaterial = nativeAd.getAdMaterial();
                {
                    final int adFlagWidth = AppUtils.measureView(adFlag)[0];
                    // Texts are set here only so their views can be measured; they are set again
                    // after the layout choice.
                    advertiserName.setText(imaterial.getAdvertiserName());
                    final int advNameWidth = AppUtils.measureView(advertiserName)[0];
                    adCta.setText(imaterial.getCallToActionText());
                    final int ctaWidth = AppUtils.measureView(adCta)[0];
                    final int iconWidth = iconView.getLayoutParams().width;
                    // Width of the row laid out in one line: the ad flag, advertiser name, call to
                    // action and icon widths, the gap im, two default gaps and the content view's
                    // horizontal padding. For example, 40 + 120 + 90 + 48 + 8 + 2 × 8 + 16 + 16 =
                    // 354 px.
                    nativeWidth = adFlagWidth + advNameWidth + ctaWidth + iconWidth + im + 2 * defIM + nativeAdContentView.getPaddingStart() + nativeAdContentView.getPaddingEnd();
                }
                final int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
                // the row does not fit the screen: move the call to action below the ad flag
                if (nativeWidth > screenWidth) {
                    ConstraintLayout.LayoutParams lpAN = (ConstraintLayout.LayoutParams) advertiserName.getLayoutParams();
                    // The advertiser name is unhooked from top and bottom, biased to the start and
                    // held within its constraints, so long text wraps instead of running past
                    // them.
                    lpAN.horizontalBias = 0f;
                    lpAN.constrainedWidth = true;
                    lpAN.bottomToBottom = -1;
                    lpAN.topToTop = -1;
                    ConstraintLayout.LayoutParams lpCTA = (ConstraintLayout.LayoutParams) adCta.getLayoutParams();
                    // The call to action drops below the ad flag and starts where the advertiser
                    // name starts. The 354 px row on a 320 px wide screen takes this branch.
                    lpCTA.topToBottom = R.id.na_aa;
                    lpCTA.setMarginStart(0);
                    lpCTA.horizontalBias = 0;
                    lpCTA.constrainedWidth = true;
                    lpCTA.startToStart = R.id.na_advertiser;
                    lpCTA.startToEnd = -1;
                    lpCTA.bottomToBottom = -1;
                    lpCTA.topToTop = -1;
                    if (aligned) {
                        // ensure they are aligned
                        lpCTA.endToStart = R.id.na_icon;
                        lpAN.endToStart = R.id.na_icon;
                        lpAN.setMarginEnd(im);
                        lpCTA.setMarginEnd(im);
                    } else {
                        // With the icon at the start, both views may reach the parent's end.
                        lpCTA.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                        lpAN.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                    }
                }
            }else{
                LayoutInflater.from(context).inflate(AppUtils.getIdentifierForPackage(context, layoutName + 'f', "layout"), atNativeAdView, true);
            }
            final IATThirdPartyMaterial imaterial = nativeAd.getAdMaterial();
            final ATNativePrepareInfo preparInfo = new ATNativePrepareInfo();
            final ArrayList<View> clickViewList = new ArrayList<>();

            // In every layout branch the content view is na_aa's parent, and it is what
            // renderAdContainer receives.
            final View nativeAdContentView = (View) atNativeAdView.findViewById(R.id.na_aa).getParent();

            {
                TextView advertiserName = nativeAdContentView.findViewById(R.id.na_advertiser);
                advertiserName.setText(imaterial.getAdvertiserName());
                clickViewList.add(advertiserName);
            }

            {
                View iconView = nativeAdContentView.findViewById(R.id.na_icon);
                final View adIconView = imaterial.getAdIconView();
                // The SDK's icon view replaces the layout's na_icon placeholder and is the one
                // registered for clicks.
                AppUtils.replaceView(iconView, adIconView);
                preparInfo.setIconView(adIconView);
                clickViewList.add(adIconView);
            }

            {
                TextView adCta = nativeAdContentView.findViewById(R.id.na_cta);
                adCta.setText(imaterial.getCallToActionText());
                preparInfo.setCtaView(adCta);
                clickViewList.add(adCta);
            }

            TextView titleView = nativeAdContentView.findViewById(R.id.na_headline);
            if (titleView != null){
                // The longer of title and description fills na_headline, and ties go to the title.
                // Title "Go" with description "Play now" shows the description, two 4-letter texts
                // show the title, and two null or empty texts hide the view.
                final String title = imaterial.getTitle();
                final String descriptionText = imaterial.getDescriptionText();
                final int l1 = title != null? title.length() : 0;
                final int l2 = descriptionText != null? descriptionText.length() : 0;
                final String text;
                if (l2 > l1) text = descriptionText;
                else if (l1 > 0) text = title;
                else text = null;

                if (text != null) {
                    titleView.setText(text);
                    preparInfo.setTitleView(titleView);
                    clickViewList.add(titleView);
                }else{
                    titleView.setVisibility(View.GONE);
                }
            }

            preparInfo.setClickViewList(clickViewList);

            // The container is rendered first; prepare then registers the views in preparInfo
            // against it.
            nativeAd.renderAdContainer(atNativeAdView, nativeAdContentView);
            nativeAd.prepare(atNativeAdView, preparInfo);

            return atNativeAdView;
        }
        }
    }

    @Override
    public void release() {
        switch (network){
        case 0:
            owner = null;
            MaxAd ad = (MaxAd) this.ad;
            // The loaded MaxAd is destroyed through its loader before the loader itself. Its
            // listener is cleared in between, so no callback reaches this object afterwards.
            if (ad != null){
                ((MaxNativeAdLoader) loader).destroy((MaxAd) ad);
            }

            ((MaxNativeAdLoader) loader).setNativeAdListener(null);
            ((MaxNativeAdLoader) loader).destroy();
            state = -1;
            break;
        default:
            owner = null;
            NativeAd nativeAd = (NativeAd) this.ad;
            if (nativeAd != null){
                // Events stop before the NativeAd is destroyed, and clearing ad makes isLoaded
                // return false.
                nativeAd.setNativeEventListener(null);
                nativeAd.destory();
                this.ad = null;
            }

            state = -1;
            break;
        }
    }

    @Override
    public Object getAdObject() {
        switch (network){
        case 0:
            return (MaxAd) ad;
        default:
            return (NativeAd) ad;
        }
    }

}
