/*
 * Native ad tied to at most one owning fragment, plus static helpers that build and constrain
 * call-to-action buttons, icon and headline views and pick labels from a JSON config. attachTo
 * builds the ad view, optionally wraps it in a card, places it and tells the host fragment;
 * bindFragment records the owner and restarts native loading.
 */
package ads;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import androidx.transition.TransitionManager;

import app.util.AppUtils;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;

import org.json.JSONObject;

import raldezo.gesture.R;


public abstract class NativeAd2 extends CachedAd {

	/**
	 * The fragment showing this ad, or null when unowned; NativeAdCache treats null-owner ads as
	 * orphans.
	 */
	public Fragment owner;

	///////////////////////////////////////////////////////////////////////////
	public abstract View createView(ViewGroup parent, JSONObject adConfig);
	public abstract Object getAdObject();

	protected NativeAd2(String placementId) {
		super(placementId);
	}

	///////////////////////////////////////////////////////////////////////////

	public static void layoutCustomButton(ConstraintLayout root, JSONObject conf, int topRef) {
		// optInt gives 0 for a missing key, so no "cs" means the default button style, while a
		// negative value adds no button at all.
		int buttonStyle = conf.optInt("cs");
		if (buttonStyle < 0)
			return;

		Button ctaButton = createCtaButton(root, buttonStyle);

		root.addView(ctaButton);

		// The cast requires root to hand out ConstraintLayout.LayoutParams to its children.
		ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) ctaButton.getLayoutParams();
		// The button sits below topRef at the parent's start; unless "cg" is 1 its top is also
		// tied to the parent's top.
		lp.topToBottom = topRef;
		int gravity = conf.optInt("cg");
		lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
		if (gravity != 1)
			lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
	}

	public static Button createCtaButton(ViewGroup container, int buttonStyle) {
		Context ctx = container.getContext();
		Button ctaButton;
		// Style 1 is an outlined button, 2 an inflated chip tinted with the theme's primary
		// colors, 11 an outlined button whose stroke follows its text colors, and any other value
		// a plain MaterialButton.
		switch (buttonStyle) {
			case 1:
				ctaButton = new MaterialButton(ctx, null, R.attr.materialButtonOutlinedStyle);
				break;
			case 2: {
				// Inflated with attachToRoot false, so the caller still has to add the chip to a
				// parent.
				Chip chip = (Chip) LayoutInflater.from(container.getContext()).inflate(R.layout.chip_assist_elevated, container, false);
				chip.setChipBackgroundColor(ColorStateList.valueOf(AppUtils.getThemeColor(ctx, R.attr.colorPrimary)));
				chip.setTextColor(AppUtils.getThemeColor(ctx, R.attr.colorOnPrimary));
				ctaButton = chip;
				break;
			}
			case 11: {
				MaterialButton mb = new MaterialButton(ctx, null, R.attr.materialButtonOutlinedStyle);
				mb.setStrokeColor(mb.getTextColors());
				ctaButton = mb;
				break;
			}
			case 0:
			default:
				ctaButton = new MaterialButton(ctx, null);
				break;
		}

		ctaButton.setAllCaps(false);

		ctaButton.setId(R.id.na_cta);
		return ctaButton;
	}

	public static String getLabel(JSONObject o, char language) {
		// For language 'e' the key is "le"; without it the plain "l" entry is used, and optString
		// gives an empty string when both are missing.
		String labelKey = "l" + language, ret;
		if (o.has(labelKey))
			ret = o.optString(labelKey);
		else ret = o.optString("l");

		return ret;
	}

	public static void applyIconLayout(ConstraintLayout root, JSONObject conf) {
		View view = root.findViewById(R.id.na_icon);
		ConstraintLayout.LayoutParams icLP = (ConstraintLayout.LayoutParams) view.getLayoutParams();
		// Frees the icon's start constraint, puts na_aa after the icon and at the parent's bottom,
		// and pins the headline to the parent's start, each with the nag dimension as start
		// margin.
		icLP.startToStart = ConstraintLayout.LayoutParams.UNSET;
		int marginPx = (int) root.getResources().getDimension(R.dimen.nag);
		ConstraintLayout.LayoutParams aaLP = (ConstraintLayout.LayoutParams) root.findViewById(R.id.na_aa).getLayoutParams();
		aaLP.startToEnd = R.id.na_icon;
		aaLP.setMarginStart(marginPx);
		aaLP.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

		ConstraintLayout.LayoutParams hvLP = (ConstraintLayout.LayoutParams) root.findViewById(R.id.na_headline).getLayoutParams();
		hvLP.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
		hvLP.endToEnd = ConstraintLayout.LayoutParams.UNSET;
		hvLP.setMarginStart(marginPx);
		hvLP.setMarginEnd(0);

		int iconSize = conf.optInt("is");
		// A positive "is" makes the icon a square of that many pixels and a positive "im" replaces
		// na_aa's start margin; zero or missing keys keep the values set above.
		if (iconSize > 0) {
			icLP.height = iconSize;
			icLP.width = iconSize;
		}
		int iconMargin = conf.optInt("im");
		if (iconMargin > 0) {
			aaLP.setMarginStart(iconMargin);
		}
	}

	/**
	 * f must implement NativeSyleFen, or the cast fails.
	 */
	public void attachTo(Fragment f, final ViewGroup parent, boolean performTransition) {
		if (performTransition)
			TransitionManager.beginDelayedTransition(parent, null);

		NativeSyleFen host = (NativeSyleFen) f;
		final JSONObject adConfig = host.getAdConfig();
		android.view.ViewGroup.LayoutParams layoutParams;
		View nativeAdView = createView(parent, adConfig);
		// Only non-grid hosts get the card; the view is detached first because a view that already
		// has a parent cannot be added to the card.
		if (!(f instanceof AdGridFragment) && (adConfig.optInt("cv") != 0)) {
			AppUtils.removeFromParent(nativeAdView);
			CardView cv = new CardView(parent.getContext(), null);
			cv.addView(nativeAdView);
			nativeAdView = cv;
		}

		int nativeAdId = R.id.na;
		nativeAdView.setId(nativeAdId);
		String target = adConfig.optString("p");
		if (target.isEmpty())
			parent.addView(nativeAdView);
		else {
			// A non-empty "p" names the tag of the child that receives the view, at index "i",
			// where the default -1 appends.
			View targetView = parent.findViewWithTag(target);
			((ViewGroup) targetView).addView(nativeAdView, adConfig.optInt("i", -1));
		}

		layoutParams = nativeAdView.getLayoutParams();
		if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT)
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

		host.onAdViewCreated(nativeAdView);
	}

	public void bindFragment(Fragment f) {
		// Rebinding the same fragment does nothing; a new non-null owner releases matching cache
		// entries and restarts native loading, while null only clears owner.
		if (owner == f)
			return;

		owner = f;
		if (f != null) {
			NativeAdCache cache = AdsManager.instance.nativeCache;
			if (cache != null) {
				cache.releaseMatching();
				cache.strategy.restart();
			}
		}
	}
}
