package ads;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import androidx.appcompat.app.AlertDialog;
import raldezo.gesture.R;

/**
 * "Watch an ad" prompt dialog.
 *
 * <p>Shows the message from the {@code "m"} argument with OK/Cancel buttons. On resume it
 * starts a fresh load on the rewarded loader; the OK button shows "Loading…" and is disabled
 * until a loaded ad is available. Tapping OK shows the loaded ad.
 */
public class AdPromptDialog extends DialogFragment implements DialogInterface.OnClickListener {
	public static final int DEFAULT_CODE;

	/**
	 * Builds the alert dialog with the configured message and OK/Cancel buttons.
	 *
	 * <p>The message comes from the {@code "m"} argument.
	 */
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
		// Requires an arguments bundle. The "m" value is cast to CharSequence.
		builder.setMessage((CharSequence) getArguments().get("m"));
		return builder.setNegativeButton(android.R.string.cancel, null)
		.setPositiveButton(android.R.string.ok, this)
		.create();
	}

	/**
	 * Shows the loaded rewarded ad in response to the OK button.
	 *
	 * <p>Nothing happens when {@code dialogHolder} is null. Otherwise matching ads are released,
	 * the loaded ad is shown over this dialog's activity, and, if there is no ad and nothing is
	 * loading, the strategy is restarted.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AdLoaderBase holder = AdsManager.instance.dialogHolder;
		if (holder != null) {
			FragmentActivity activity = requireActivity();
			// Ads matching the release predicate are dropped first, so the selection below only
			// sees the remaining ones.
			holder.releaseMatching();
			// The cast requires this loader to hold only RewardedAd2 instances. A null result
			// passes the cast.
			InterstitialAd2 rewardedAd = (RewardedAd2) holder.strategy.getLoadedAd();
			if (rewardedAd != null)
				rewardedAd.showIn(activity);
			else if (holder.loadedAds.isEmpty()) {
				// A fresh load starts only when the loader holds no ads at all, so pending loads
				// are left to finish.
				holder.releaseMatching();
				holder.strategy.restart();
			}
		}
	}

	/**
	 * Prepares the prompt state each time the dialog is resumed.
	 *
	 * <p>After restarting a load on {@code dialogHolder}, the OK button's label and enabled
	 * state are set based on whether an ad is already loaded.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		AlertDialog dialog = (AlertDialog) getDialog();
		if (dialog == null)
			return;
		AdLoaderBase holder = AdsManager.instance.dialogHolder;
		if (holder == null) {
			// Nothing to show; close the now-pointless prompt.
			dialog.dismiss();
			return;
		}
		// Every resume asks for a restart. The sequential strategy ignores it while any ad is
		// still held.
		holder.releaseMatching();
		holder.strategy.restart();
		Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		// Without a loaded ad the button stays disabled. RewardedAdLoader.enableOkButton can
		// re-enable it while the dialog is resumed.
		if (holder.strategy.getLoadedAd() != null) {
			okButton.setText(android.R.string.ok);
			okButton.setEnabled(true);
		}
		else {
			okButton.setText(R.string.loading);
			okButton.setEnabled(false);
		}
	}

	static {
		DEFAULT_CODE = 0;
	}
}
