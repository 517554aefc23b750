package ads;

import java.util.ArrayList;

import filter.AdFilter;

/**
 * Loads several placements at once and returns the passing ad whose placement comes
 * first in the configured order.
 *
 * <p>{@link #restart()} creates an ad for every placement that precedes the best-ranked
 * ad already present. {@link #getLoadedAd()} picks, among the ads passing the owner's
 * predicate, the one with the lowest placement index.
 */
public final class FilteredLoadStrategy implements LoadStrategy {
	/** Loader this strategy drives. */
	public final AdLoaderBase owner;

	/**
	 * Creates a filtered strategy for the given loader.
	 *
	 * @param owner the {@link AdLoaderBase} to drive.
	 */
	public FilteredLoadStrategy(AdLoaderBase owner) {
		this.owner = owner;
	}

	/**
	 * No-op for this strategy.
	 */
	@Override
	public final void loadNext() {
	}

	/**
	 * Creates ads for all placements ranked before the best one already present.
	 *
	 * <p>Present ads rejected by the owner's filter (if any) are not counted. Ads whose
	 * placement is no longer configured rank after all configured ones.
	 */
	@Override
	public final void restart() {
		AdLoaderBase owner = this.owner;
		final ArrayList loadedAds = owner.loadedAds;
		AdFilter predicate = owner.createFilter();
		ArrayList placements = owner.getPlacementIds();
		int N = placements.size();
		for (int i = 0, c = loadedAds.size(); i < c; i++) {
			CachedAd cache = (CachedAd) loadedAds.get(i);
			if (predicate != null && !predicate.test(cache))
				continue;
			// An ad whose placement is no longer configured ranks as the list size, which never
			// lowers N.
			int pos = placements.indexOf(cache.placementId);
			if (pos == -1)
				pos = placements.size();
			// N ends as the rank of the best counted ad. Example: with [A, B, C] and an ad for B
			// present, only A is created.
			if (pos < N)
				N = pos;
		}
		// With no counted ad, every placement gets a new ad. Ads rejected by the filter do not
		// stop a new ad for their own placement.
		for (int i = 0; i < N; ++i) {
			String placementTag = (String) placements.get(i);
			CachedAd cache = owner.createAd(placementTag);
			if (cache != null) {
				owner.loadedAds.add(cache);
			}
		}
	}

	@Override
	public final CachedAd getLoadedAd() {
		AdLoaderBase owner = this.owner;
		final ArrayList loadedAds = owner.loadedAds;
		AdFilter selector = owner.createPredicate();
		ArrayList placements = owner.getPlacementIds();
		CachedAd result = null;
		// Starts above every possible rank, so an ad with an unconfigured placement (rank equal to
		// the size) can still be chosen.
		int minPos = placements.size() + 1;
		for (int i = 0, N = loadedAds.size(); i < N; i++) {
			CachedAd cache = (CachedAd) loadedAds.get(i);
			if (!selector.test(cache))
				continue;
			int pos = placements.indexOf(cache.placementId);
			if (pos == -1)
				pos = placements.size();
			// Strict less-than keeps the earliest ad in list order among equal ranks.
			if (pos < minPos) {
				minPos = pos;
				result = cache;
			}
		}
		return result;
	}
}
