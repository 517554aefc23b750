package ads;

import androidx.fragment.app.f0_2;

public abstract class InterstitialAd2 extends CachedAd {
	/**
	 * Every show reported back through onAdShown feeds FrequencyCap.
	 */
	public abstract void showIn(f0_2 fragmentManager);

	protected InterstitialAd2() {
		super(null);
	}
}
