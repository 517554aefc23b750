/*
 * PinInputState without retry mode; 400 ms after it completes, control passes to new-PIN entry.
 */
package app.pinui;

/**
 * Checks the current PIN, then asks for a new one.
 */
public final class DelayedPinBuffer extends PinInputState {
    public final KeypadController host2;

    public DelayedPinBuffer(KeypadController host, String text) {
        super(host, text, false);
        host2 = host;
    }

    @Override
    public final int getBufferSize() {
        return 20;
    }

    @Override
    public final void onComplete() {
        super.onComplete();
        // Kind 0 makes DelayedAction replace the controller's state with a DigitInputState as long
        // as the expected text.
        host2.keypad.postDelayed(new DelayedAction(
            this, 0), 400);
    }
}
