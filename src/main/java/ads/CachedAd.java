package ads;

/**
 * Base class for an ad that is loaded once and then shown.
 *
 * <p>The state starts at 0, becomes LOADED (2) through {@link #markLoaded()} and SHOWN (3)
 * through {@link #markShown()}.
 */
public abstract class CachedAd {

	/** Age (in ms) after which an ad counts as {@linkplain #isExpired() expired}. */
	private static final long EXPIRY_MS = 60L * 60 * 1000;

	/** State: loaded but not yet shown. */
	private static final int LOADED = 2;

	/** State: already shown. */
	private static final int SHOWN = 3;

	/** Placement tag identifying this ad placement. */
	public final String placementId;

	/** Lifecycle state; see the {@code LOADED}/{@code SHOWN} codes. */
	public int state;

	/** Wall-clock time (ms) at which the ad was loaded, used for expiry. */
	public long loadedAtMillis;

	/** Creates an ad for the given placement. */
	public CachedAd(String placementId) {
		this.placementId = placementId;
	}

	/**
	 * Returns whether this ad has been loaded.
	 *
	 * @return {@code true} if the state is {@code >= LOADED}, {@code false} otherwise
	 */
	public boolean isLoaded() {
		// SHOWN (3) also counts as loaded, so a shown ad still reports true.
		return state >= LOADED;
	}

	/**
	 * Returns whether this ad was loaded more than an hour ago.
	 *
	 * @return {@code true} if older than the expiry window, {@code false} otherwise
	 */
	public boolean isExpired() {
		// An ad never marked loaded keeps loadedAtMillis at 0, so it always counts as expired.
		return (System.currentTimeMillis() - loadedAtMillis) > EXPIRY_MS;
	}

	/**
	 * Marks the ad as SHOWN. Ignored unless the ad is currently LOADED.
	 */
	public final void markShown() {
		// Only a LOADED ad moves to SHOWN. Calling this before loading or a second time leaves the
		// state unchanged.
		if (this.state == LOADED)
			this.state = SHOWN;
	}

	/**
	 * Marks the ad as LOADED and records the current time as its load time.
	 */
	public final void markLoaded() {
		// Reloading sets LOADED even after SHOWN and restarts the one-hour expiry window.
		this.state = LOADED;
		this.loadedAtMillis = System.currentTimeMillis();
	}

	/** Releases any resources held by the ad. */
	public abstract void release();

}
