package app.pinui;

/**
 * Receives the events of a {@link KeypadController}.
 */
public interface KeypadCallback {
    /**
     * Backspace on an empty buffer when the state did not advance.
     */
    void onEmptyBackspace();

    void onFailure();

    void onPinResult(int code, String pin);

    /**
     * Called for each handled key, backspace included, but not when the buffer is already full.
     */
    void onKeyPressed();
}
