/*
 * Runnable posted on the keypad that switches the controller's input state when a stage of the PIN
 * change finishes. kind selects the transition, and target must be of the matching class.
 */
package app.pinui;

import pinstate.InputState;

/**
 * Moves the keypad controller to its next input state; posted after {@link InputState#onComplete()}.
 */
public final class DelayedAction implements Runnable {
    public final int kind;
    public final InputState target;

    public DelayedAction(InputState message, int kind) {
        this.kind = kind;
        target = message;
    }

    @Override
    public final void run() {
        // Kind 0 expects a DelayedPinBuffer and starts new-PIN entry sized to its expected text.
        // Any other kind expects a DigitInputState and starts a retry-mode stage whose expected
        // text is the typed digits, e.g. buffer "1234" becomes the next PinInputState's text.
        switch (kind) {
            case 0: {
                DelayedPinBuffer plus = (DelayedPinBuffer) target;
                KeypadController state = plus.host2;
                {
                    int newMax = plus.text.length();
                    state.state = new DigitInputState(state, newMax);
                }
                break;
            }
            default: {
                DigitInputState buff = (DigitInputState) target;
                String text = buff.buffer.toString();
                KeypadController state = buff.host;
                state.state = new PinInputState(state, text, true);
                break;
            }
        }
    }
}
