package ads;

import java.util.ArrayList;

import filter.AdFilter;

/**
 * Loads ad placements one at a time in order.
 *
 * <p>Starts at index 0 and walks forward until a placement yields an ad.
 * {@link #loadNext()} continues after the current placement.
 * {@link #getLoadedAd()} returns the first ad that passes the owner's predicate.
 */
public final class SequentialLoadStrategy implements LoadStrategy {
	/** Sequential loader this strategy drives. */
	public final AdLoaderBase owner;

	/** Index in {@link #placements} of the placement tried last. */
	public int cursor;

	/** Placement tags read when loading starts from index 0. */
	public ArrayList placements;

	/**
	 * Creates a sequential strategy for the given loader.
	 *
	 * @param owner the {@link AdLoaderBase} to drive
	 */
	public SequentialLoadStrategy(AdLoaderBase owner) {
		this.owner = owner;
	}

	@Override
	public final void loadNext() {
		// Continues after the placement tried last.
		loadFrom(cursor + 1);
	}

	@Override
	public final void restart() {
		// A restart happens only when the owner holds no ads. Any pending or loaded ad blocks it.
		if (owner.hasNoLoadedAds())
			loadFrom(0);
	}

	/**
	 * Walks the placement list starting at {@code start} until either the end is
	 * reached or an ad is created.
	 *
	 * <p>The index tried last is kept in {@link #cursor}.
	 */
	public final void loadFrom(int start) {
		AdLoaderBase owner = this.owner;
		// The list is re-read only when starting at 0. loadNext keeps using the list from the last
		// restart.
		if (start == 0)
			this.placements = owner.getPlacementIds();
		while (true) {
			this.cursor = start;
			ArrayList placements = this.placements;
			// A null list, which happens when loadNext runs before any restart, or the end of the
			// list stops the walk. cursor is left at start.
			if (placements == null || start >= placements.size())
				return;
			String placementTag = (String) placements.get(cursor);
			CachedAd cache = owner.createAd(placementTag);
			// A null ad skips that placement and the walk moves on to the next.
			if (cache != null) {
				owner.loadedAds.add(cache);
				return;
			}
			// Example: with [A, B1, C] where A yields null, the cursor moves 0 then 1, and the
			// walk stops at B1 with one ad added.
			start = cursor + 1;
		}
	}

	@Override
	public final CachedAd getLoadedAd() {
		AdLoaderBase owner = this.owner;
		final ArrayList loadedAds = owner.loadedAds;
		AdFilter selector = owner.createPredicate();
		for (int i = 0, N = loadedAds.size(); i < N; i++) {
			CachedAd cache = (CachedAd) loadedAds.get(i);
			if (selector.test(cache))
				return cache;
		}
		return null;
	}
}
