package app.pinui;

/**
 * Implemented by fragments that hold a {@link PinUI}.
 */
public interface PinUIProvider {
    /**
     * May return null; callers check for it.
     */
    PinUI getPinUI();
}
