/*
 * Declares the one callback that receives each keypad key press.
 */
package app.pinui;

/**
 * Takes the keys that the keypad reports; '-' is backspace.
 */
public interface TapListener {
    void onKeyPressed(char code);
}
