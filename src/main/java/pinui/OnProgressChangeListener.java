package pinui;

/**
 * Listens to the progress of a PIN indicator.
 */
public interface OnProgressChangeListener {
}
