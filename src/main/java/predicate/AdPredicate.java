package predicate;

import ads.CachedAd;

import filter.AdFilter;

/**
 * Kind 22 matches ads to release (released, shown, or loaded longer than the expiry time);
 * kind 23 matches ads ready to show.
 */
public final class AdPredicate implements AdFilter {

	public final int kind;

	public AdPredicate(int kind) {
		this.kind = kind;
	}

	@Override
	public boolean test(CachedAd ad) {
		boolean spent = ad.state < 0 || ad.state == 3 || (ad.isLoaded() && ad.isExpired());
		return kind == 22 ? spent : ad.isLoaded() && !spent;
	}
}
