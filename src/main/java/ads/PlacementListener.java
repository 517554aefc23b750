package ads;

/**
 * Implemented by fragments that react to rewarded ad placements.
 *
 * <p>{@link RewardedAdLoader} calls {@link #onPlacementReady(String)} on the top fragment
 * when the fragment's {@code "ras"} argument names the loader's current placement.
 */
public interface PlacementListener {

	/**
	 * Called for the placement with the given tag.
	 *
	 * @param placementTag the tag identifying the ad placement
	 */
	void onPlacementRequested(String placementTag);

	/**
	 * Called for the placement with the given tag, after the fragment's {@code "rab"}
	 * argument has been set to {@code true}.
	 *
	 * @param placementTag the tag identifying the ad placement
	 */
	void onPlacementReady(String placementTag);
}
