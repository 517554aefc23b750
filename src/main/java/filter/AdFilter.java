/*
 * A single test that says whether a cached ad is accepted.
 */
package filter;

import ads.CachedAd;

/**
 * Decides whether an ad counts.
 */
public interface AdFilter {
	boolean test(CachedAd ad);
}
