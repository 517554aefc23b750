package ads;

import android.content.Context;

/**
 * Abstraction over the ad-free status.
 */
public interface AdFreeStatus {

	/**
	 * Returns whether ads are disabled.
	 *
	 * @param context context used to read the state
	 * @return {@code true} if the user is ad-free
	 */
	boolean isAdFree(Context context);

	/**
	 * Refreshes the ad-free status.
	 */
	void refresh();
}
