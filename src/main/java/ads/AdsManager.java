/*
 * Holds app-wide ad state: ad-free status from a reflectively created billing object, the provider
 * registry, an optional consent handler, and the native, interstitial and rewarded caches.
 * refreshCaches creates or drops the caches to match adFree, getNativeAd hands native ads to
 * fragments, and showMessageDialog replaces any visible prompt dialog. The caches read
 * AdsManager.instance for the registry, so it must be assigned before they create ads.
 */
package ads;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import callbacks.ActivityCallbacks;
import raldezo.events.DispatchReceiver;
import app.util.AppUtils;
import app.util.DialogBuilder;

import lanroro.iap.BillingManager;

import raldezo.gesture.R;

public final class AdsManager {

	public static AdsManager instance;

	public final AdFreeStatus billing;
	public boolean adFree;
	public final Context context;

	public NativeAdCache nativeCache;
	public InterstitialCache interstitialCache;
	public RewardedAdLoader dialogHolder;
	public AdBaseActivity fragmentHolder;

	public final ProviderRegistry registry;
	public final ConsentHandler consentHandler;

	public AdsManager(Context c) {
		context = c.getApplicationContext();

		// If reflection fails, billing stays null, no receiver is registered and adFree keeps its
		// default of false, so ads stay on.
		AdFreeStatus tmpBilling = null;
		try {
			tmpBilling = (AdFreeStatus) AppUtils.newInstance(BillingManager.class, new Object[] {context});
		}
		catch (ReflectiveOperationException ignored) {}

		billing = tmpBilling;
		if (billing != null) {
			AppUtils.registerLocalReceiver(context, new DispatchReceiver(this), "raldezo.intent.action.ATVUD");
			adFree = billing.isAdFree(context);
		}

		registry = new ProviderRegistry(context);

		// Runs after adFree is read, so the caches are only built when ads are not disabled.
		refreshCaches();

		ConsentHandler tmpConsentHandler = null;
		// The first provider that also implements ConsentHandler is used; with the flag false or
		// no such provider, consentHandler is null.
		if (c.getResources().getBoolean(R.bool.cm)) {
			for (AdProvider provider : registry.providers) {
				if (provider instanceof ConsentHandler) {
					tmpConsentHandler = (ConsentHandler) provider;
					break;
				}
			}
		}
		consentHandler = tmpConsentHandler;

		if (context instanceof Application)
			((Application) context).registerActivityLifecycleCallbacks(new ActivityCallbacks(this, 2));
	}

	public final void refreshCaches() {
		// When ad-free, the native and interstitial caches are cleared and dropped but
		// dialogHolder is kept; otherwise only missing caches are created, so repeated calls are
		// harmless.
		if (adFree) {
			for (AdLoaderBase b : new AdLoaderBase[] {nativeCache, interstitialCache})
				if (b != null)
					b.clearAll();
			nativeCache = null;
			interstitialCache = null;
		}
		else {
			if (nativeCache == null)
				nativeCache = new NativeAdCache(context);
			if (interstitialCache == null)
				interstitialCache = new InterstitialCache(context);
			if (dialogHolder == null)
				dialogHolder = new RewardedAdLoader(context);
		}
	}

	public final NativeAd2 getNativeAd(Fragment host) {
		NativeAdCache cache = nativeCache;
		if (cache == null)
			return null;

		// The host's own ad wins over the strategy's loaded ad; the result is null when the native
		// cache is absent.
		cache.releaseMatching();
		NativeAd2 ret = cache.findNativeAdFor(host);
		if (ret == null)
			ret = (NativeAd2) cache.strategy.getLoadedAd();
		cache.releaseMatching();
		cache.strategy.restart();

		return ret;
	}

	public final void showMessageDialog(Fragment host, CharSequence message, String placementId) {
		RewardedAdLoader holder = dialogHolder;
		if (holder == null)
			return;

		// Showing a dialog after the host's state is saved would make the fragment transaction
		// throw, so the prompt is skipped.
		if (host.isStateSaved())
			return;

		Reference<DialogFragment> ref = holder.dialogRef;
		DialogFragment existingDialog = (ref != null) ? ref.get() : null;
		if ((existingDialog != null) && existingDialog.isVisible())
			existingDialog.dismissAllowingStateLoss();

		DialogFragment ad = new AdPromptDialog();
		DialogBuilder.putArgument(ad, "m", message);
		ad.show(host.getChildFragmentManager(), null);
		// A weak reference lets a dismissed dialog be collected; the placement is kept both on the
		// holder and in the host's arguments under "ras".
		holder.dialogRef = new WeakReference<>(ad);
		holder.currentPlacement = placementId;
		DialogBuilder.putArgument(host, "ras", placementId);
	}
}
