/*
 * Cache of native ads sorted by owner: ads with no owning fragment are orphans, and only loaded
 * ads with an owner count as visual content. Providers are chosen by the placement id's first
 * character, and the top fragment of the registered activity receives ads through the
 * NativeSyleFen callbacks.
 */
package ads;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.util.DialogBuilder;

import prefs.RemoteSettings;

import filter.AdFilter;

import raldezo.gesture.R;

public final class NativeAdCache extends AdLoaderBase implements NativeAdProvider {

	@Override
	public AdFilter createFilter() {
		// Matches ads that no fragment owns.
		return ad -> isOrphan(ad);
	}

	public NativeAdCache(Context ctx) {
		super(ctx);
	}

	@Override
	public void clearAll() {
		// Before the entries are cleared, the top fragment's own ad, if it has one and a view, is
		// passed to onAdAttached.
		AdBaseActivity activity = AdsManager.instance.fragmentHolder;
		Fragment focusedFragment = (activity != null) ? DialogBuilder.topFragment(activity) : null;
		if (focusedFragment instanceof NativeSyleFen) {
			NativeAd2 ad = findNativeAdFor(focusedFragment);
			if (ad != null) {
				View v = focusedFragment.getView();
				if (v != null)
					((NativeSyleFen) focusedFragment).onAdAttached(ad, focusedFragment, v);
			}
		}

		super.clearAll();
	}

	private static boolean isOrphan(final CachedAd checked) {
		return ((NativeAd2) checked).owner == null;
	}

	private static boolean hasVisualContent(final CachedAd checked) {
		return checked.isLoaded() && !isOrphan(checked);
	}

	@Override
	public boolean hasNoLoadedAds() {
		// Returns false as soon as one loaded, owned ad exists; unowned or unloaded entries do not
		// count.
		for (Object ad : loadedAds)
			if (hasVisualContent((CachedAd) ad))
				return false;
		return true;
	}

	@Override
	public CachedAd createAd(String placementId) {
		AdProvider provider = AdsManager.instance.registry.findProvider(placementId.charAt(0));
		return (provider != null) ? provider.createNative(context, this, placementId) : null;
	}

	@Override
	public AdFilter createPredicate() {
		return ad -> hasVisualContent(ad);
	}

	@Override
	public String getPlacementOrder() {
		return RemoteSettings.getString("nc", context.getString(R.string.nc));
	}

	///////////////////////////////////////////////////////////////////////////

	public NativeAd2 findNativeAdFor(Fragment f) {
		// Compares owners by identity; with f null it returns the first unowned ad.
		for (Object ad : loadedAds)
			if (((NativeAd2) ad).owner == f)
				return (NativeAd2) ad;
		return null;
	}

	public void addNativeAd(NativeAd2 ad) {
		// Same steps as InterstitialCache.onAdLoaded.
		removeAndRelease(loadedAds, ad);
		strategy.loadNext();
	}

	/**
	 * Does nothing when RemoteSettings.getInt(1, "nd") is 0, when the focused fragment is not a NativeSyleFen,
	 * when it already owns an ad, or when it has no view.
	 */
	public void attachNativeAd(NativeAd2 ad) {
		if (RemoteSettings.getInt(1, "nd") == 0)
			return;

		AdBaseActivity host = AdsManager.instance.fragmentHolder;
		Fragment hostFragment = (host != null) ? DialogBuilder.topFragment(host) : null;
		if (!(hostFragment instanceof NativeSyleFen))
			return;

		NativeSyleFen nahs = (NativeSyleFen) hostFragment;
		if (findNativeAdFor(hostFragment) != null)
			return;

		View v = hostFragment.getView();
		if (v == null)
			return;

		nahs.onAdReady(ad, true, hostFragment, v);
	}
}
