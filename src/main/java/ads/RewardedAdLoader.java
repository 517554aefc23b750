package ads;

import android.content.Context;
import android.os.BaseBundle;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import prefs.RemoteSettings;
import androidx.appcompat.app.AlertDialog;
import raldezo.gesture.R;
import app.util.DialogBuilder;
import app.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Loads rewarded ads for the placements configured under {@code "rc"} and keeps the
 * prompt dialog's OK button in sync with them.
 */
public final class RewardedAdLoader extends AdLoaderBase implements RewardedAdSource {
	
	/**
	 * Weak reference to the prompt dialog, if one is showing.
	 */
	public WeakReference<DialogFragment> dialogRef;
	
	/** Placement compared against the top fragment's {@code "ras"} argument. */
	public String currentPlacement;
	
	/**
	 * Discards the given ad and lets the strategy continue with the next placement.
	 *
	 * <p>If no ad is left and the prompt dialog is resumed, a toast is shown and the dialog
	 * is dismissed.
	 */
	@Override
	public final void onAdLoaded(InterstitialAd2 ad) {
		// The reported ad is removed and released, then the strategy moves on to the next
		// placement.
		ArrayList loadedAds = this.loadedAds;
		removeAndRelease(loadedAds, ad);
		strategy.loadNext();
		// The toast and dismissal happen only when no ads remain after that.
		if (!loadedAds.isEmpty())
			return;
		DialogFragment dialog = dialogRef != null ? (DialogFragment) dialogRef.get() : null;
		// A dialog that is not resumed is left alone.
		if (dialog != null && dialog.isResumed()) {
			Context context = this.context;
			AppUtils.showToast(context, context.getString(R.string.raf));
			dialog.dismiss();
		}
	}
	
	/**
	 * Discards the given ad and records the current time as the last show time in the
	 * interstitial cache's {@link FrequencyCap}.
	 *
	 * @param ad the ad that has been displayed
	 */
	@Override
	public final void onAdShown(InterstitialAd2 ad) {
		ArrayList loadedAds = this.loadedAds;
		removeAndRelease(loadedAds, ad);
		// The rewarded show time is written into the interstitial cache's FrequencyCap, so both ad
		// types share one last-shown time.
		InterstitialCache interstitialCache = AdsManager.instance.interstitialCache;
		if (interstitialCache != null) {
			FrequencyCap frequencyCap = interstitialCache.frequencyCap;
			frequencyCap.lastShownTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * Creates a rewarded ad for the given placement through the provider registered for
	 * its first character.
	 *
	 * @param placement placement tag
	 * @return a new ad for the placement, or {@code null} if no provider matches
	 */
	@Override
	public final CachedAd createAd(String placement) {
		ProviderRegistry network = AdsManager.instance.registry;
		// Only the first character of the tag selects the provider. Tags from getPlacementIds
		// always start with an upper-case letter.
		AdProvider provider = network.findProvider(placement.charAt(0));
		return provider == null ? null : provider.createRewarded(context, this, placement);
	}
	
	/** Returns the configuration string. */
	@Override
	public final String getPlacementOrder() {
		// A trailing '#' in this string selects the filtered strategy, and its letter-digit tags
		// become the placements.
		return RemoteSettings.getString("rc", context.getString(R.string.rc));
	}
	
	/**
	 * Enables the OK button of the prompt dialog, if the dialog is resumed.
	 */
	public final void enableOkButton() {
		DialogFragment dialog = dialogRef == null ? null : (DialogFragment) dialogRef.get();
		if (dialog != null && dialog.isResumed()) {
			AlertDialog d = (AlertDialog) dialog.getDialog();
			if (d != null) {
				Button okButton = d.getButton(AlertDialog.BUTTON_POSITIVE);
				int code = AdPromptDialog.DEFAULT_CODE;
				okButton.setText(android.R.string.ok);
				okButton.setEnabled(true);
			}
		}
	}
	
	/**
	 * Notifies the top fragment if it is a {@link PlacementListener} whose {@code "ras"}
	 * argument equals the current placement, after setting its {@code "rab"} argument.
	 */
	public final void dispatchToFragment() {
		AdBaseActivity activity = AdsManager.instance.fragmentHolder;
		// With no fragmentHolder, no fragment is notified.
		Fragment top = activity != null ? DialogBuilder.topFragment(activity) : null;
		if (top instanceof PlacementListener) {
			BaseBundle arguments = top.getArguments();
			// currentPlacement must be non-null. A missing arguments bundle or "ras" key counts as
			// no match.
			boolean match = currentPlacement.equals(arguments != null ? arguments.getString("ras") : null);
			// "rab" is set before the callback, so the listener already sees it as true.
			if (match)
				DialogBuilder.putArgument(top,"rab",Boolean.TRUE);
			if (match)
				((PlacementListener) top).onPlacementReady(currentPlacement);
		}
	}
	
	public RewardedAdLoader(Context context) {
		super(context);
	}
}
