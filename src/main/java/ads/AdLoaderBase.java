package ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import filter.AdFilter;
import predicate.AdPredicate;

/**
 * Base class for loaders that preload ads.
 *
 * <p>Subclasses provide a placement configuration string ({@link #getPlacementOrder()}),
 * from which the ordered {@linkplain #getPlacementIds() placement tags} are parsed, and
 * create concrete ads via {@link #createAd(String)}.
 *
 * <p>Loading is delegated to a {@link LoadStrategy}: {@linkplain FilteredLoadStrategy filtered}
 * when the configuration string ends with {@code '#'}, {@linkplain SequentialLoadStrategy
 * sequential} otherwise.
 */
public abstract class AdLoaderBase {
	
	/** Strategy used to load and select ads. */
	public LoadStrategy strategy;
	
	/** Ads created by this loader, loaded or still loading. */
	public final ArrayList loadedAds = new ArrayList();
	
	/** Context used to create ads. */
	public final Context context;
	
	/**
	 * Constructs a loader bound to {@code context} and selects its load strategy.
	 *
	 * @param context context used to create ads
	 */
	public AdLoaderBase(Context context) {
		this.context = context;
		// This calls the subclass's getPlacementOrder during construction, before subclass fields
		// are initialised, so it must work with only context set.
		selectStrategy();
	}
	
	/**
	 * Removes the given ad from the list and releases it.
	 *
	 * @param loadedAds the list holding the ad
	 * @param ad the ad to release and discard
	 */
	public static void removeAndRelease(ArrayList loadedAds, CachedAd ad) {
		// The ad is released even if it was not in the list.
		loadedAds.remove(ad);
		ad.release();
	}
	
	/**
	 * Checks whether this loader holds no ads.
	 *
	 * @return {@code true} if the list of ads is empty, {@code false} otherwise.
	 */
	public boolean hasNoLoadedAds() {
		return loadedAds.isEmpty();
	}
	
	/**
	 * Releases all ads and clears the list.
	 */
	public void clearAll() {
		ArrayList loadedAds = this.loadedAds;
		for (int i = 0, N = loadedAds.size(); i < N; i++) {
			CachedAd ad = (CachedAd) loadedAds.get(i);
			ad.release();
		}
		// Clearing after the loop keeps indices stable while releasing.
		loadedAds.clear();
	}
	
	/**
	 * Parses the placement tags (an upper-case letter followed by optional digits) from
	 * the configuration string.
	 */
	public final ArrayList getPlacementIds() {
		String placementOrder = getPlacementOrder();
		ArrayList result = new ArrayList();
		// Example: "A1,B,C23#" gives [A1, B, C23]. Separators, lower-case letters and the trailing
		// '#' are ignored.
		Matcher matcher = Pattern.compile("[A-Z][0-9]*").matcher(placementOrder);
		while (matcher.find())
			result.add(matcher.group());
		return result;
	}
	
	/**
	 * Filter used by {@link FilteredLoadStrategy#restart()} to decide which present ads count.
	 *
	 * @return the filter, or {@code null} (the default) to count every ad
	 */
	public AdFilter createFilter() {
		return null;
	}
	
	/**
	 * Predicate used by the strategies to select the ad to return from {@link #loadedAds}.
	 */
	public AdFilter createPredicate() {
		return new AdPredicate(23);
	}
	
	/**
	 * Releases and removes every ad that matches the release predicate.
	 */
	public final void releaseMatching() {
		ArrayList loadedAds = this.loadedAds;
		AdPredicate selector = new AdPredicate(22);
		// The iterator allows removal during the walk, where an indexed loop would skip the
		// element after each removal.
		for (Iterator<CachedAd> it = loadedAds.iterator(); it.hasNext(); ) {
			CachedAd ad = it.next();
			if (selector.test(ad)) {
				ad.release();
				it.remove();
			}
		}
	}
	
	/**
	 * Selects the load strategy from the placement configuration string.
	 *
	 * <ul>
	 *   <li>If the string ends with '#': use FilteredLoadStrategy.</li>
	 *   <li>Otherwise: use SequentialLoadStrategy.</li>
	 * </ul>
	 * An existing strategy of the right type is kept.
	 */
	public final void selectStrategy() {
		LoadStrategy newStrategy;
		// Only the last character matters. For example, "A,B#" selects the filtered strategy.
		if (getPlacementOrder().endsWith("#")) {
			// Keeping the existing instance preserves its state, such as the sequential cursor.
			if (this.strategy instanceof FilteredLoadStrategy) return;
			newStrategy = new FilteredLoadStrategy(this);
		}
		else {
			if (this.strategy instanceof SequentialLoadStrategy) return;
			newStrategy = new SequentialLoadStrategy(this);
		}
		// Switching type drops the old strategy's state, but loadedAds is kept.
		this.strategy = newStrategy;
	}
	
	/**
	 * Creates a concrete ad for the given placement.
	 *
	 * @param placementTag the ad placement tag
	 * @return the ad to load, or {@code null} to skip this placement
	 */
	public abstract CachedAd createAd(String placementTag);
	
	/**
	 * Returns the placement configuration string.
	 */
	public abstract String getPlacementOrder();
}
