package ads;

/**
 * Implemented by fragments to intercept the system back button.
 *
 * <p>When the hosting {@link AdBaseActivity} receives a back-press, the top fragment gets an
 * opportunity to consume the event before the default behaviour applies.
 */
public interface BackPressHandler {

	/**
	 * Called when the back button is pressed while this fragment is on top.
	 *
	 * @return {@code true} if the fragment consumed the event (default behaviour is
	 * suppressed), {@code false} to allow the default back handling to run
	 */
	boolean onBackPressed();
}
