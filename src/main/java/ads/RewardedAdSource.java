package ads;

/**
 * Marker type for a rewarded-ad source that reports back through
 * {@link InterstitialListener}.
 */
public interface RewardedAdSource extends InterstitialListener {
}
