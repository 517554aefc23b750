package ads;

/**
 * Rewarded ad base type.
 *
 * <p>Extends {@link InterstitialAd2}, sharing its load/show lifecycle.
 */
public abstract class RewardedAd2 extends InterstitialAd2 {

	protected RewardedAd2(String placementId) {
		super(placementId);
	}

}
