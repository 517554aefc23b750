/*
 * Interstitial ad built for a placement id and shown inside an activity.
 */
package ads;

import androidx.fragment.app.FragmentActivity;

public abstract class InterstitialAd2 extends CachedAd {
	public abstract void showIn(FragmentActivity activity);

	protected InterstitialAd2(String placementId) {
		super(placementId);
	}
}
