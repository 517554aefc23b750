package ui.picker;

/**
 * A settings screen that shows the personalized-ads privacy row when consent is missing.
 */
public interface PersonalizedAdsFragment {
}
