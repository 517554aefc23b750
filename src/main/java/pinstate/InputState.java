package pinstate;

import app.pinui.KeypadController;

/**
 * What the PIN pad is asking for: a buffer of typed keys, checked once it reaches the
 * indicator's length.
 */
public abstract class InputState {

    public final Object controller;

    public InputState(KeypadController controller, int max) {
        this.controller = controller;
        controller.indicator.setMax(max);
        controller.indicator.setProgress(0);
    }

    public abstract StringBuilder getBuffer();

    /** The result code reported for a complete input: 10 new, 20 current, 30 checked. */
    public abstract int getBufferSize();

    public abstract boolean isComplete();

    public void onComplete() {
        ((KeypadController) controller).callback.onPinResult(getBufferSize(), getBuffer().toString());
    }

    /** A backspace on an empty buffer; false when the state has nowhere to go back to. */
    public boolean advanceToNext() {
        return false;
    }

    public void reset() {
        getBuffer().setLength(0);
        ((KeypadController) controller).indicator.setProgress(0);
    }
}
