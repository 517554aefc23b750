package ads;

/**
 * Told when a consent form closes.
 */
public interface ConsentListener {
}
