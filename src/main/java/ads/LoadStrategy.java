package ads;

/**
 * Strategy used by an {@link AdLoaderBase} to start ad loads and pick a loaded ad.
 *
 * <ul>
 *   <li>{@link SequentialLoadStrategy} - tries placements one at a time, in order.</li>
 *   <li>{@link FilteredLoadStrategy} - loads several placements at once and prefers
 *       earlier placements.</li>
 * </ul>
 */
public interface LoadStrategy {

	/**
	 * Continues loading after the current placement.
	 */
	void loadNext();

	/**
	 * Starts loading from the beginning of the placement list.
	 */
	void restart();

	/**
	 * Returns the ad to show according to this strategy.
	 *
	 * @return the selected ad, or {@code null} if none
	 */
	CachedAd getLoadedAd();
}
