/*
 * Input stage for a new PIN: the controller appends keys to buffer, and because isComplete is
 * always true, reaching the indicator's maximum always succeeds. The constructor animates the
 * title to the pnn string, and onComplete posts DelayedAction kind 1 on the keypad after 400 ms to
 * start the retry-mode stage.
 */
package app.pinui;

import pinstate.InputState;

import raldezo.gesture.R;
import raldezo.timepassword.TextTransitionAnimator;

/**
 * Entry of a new PIN; any input of the full length is accepted.
 */
public final class DigitInputState extends InputState {
    public final StringBuilder buffer;
    public final KeypadController host;

    public DigitInputState(KeypadController host, int max) {
        super(host, max);
        this.buffer = new StringBuilder();
        this.host = host;
        TextTransitionAnimator.animateTextChange(host.titleView, R.string.pnn);
    }

    @Override
    public final boolean isComplete() {
        return true;
    }

    @Override
    public final int getBufferSize() {
        return 10;
    }

    @Override
    public final StringBuilder getBuffer() {
        return buffer;
    }

    @Override
    public final void onComplete() {
        super.onComplete();
        host.keypad.postDelayed(new DelayedAction(this, 1),
            400);
    }
}
