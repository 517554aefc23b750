/*
 * Input stage that checks typed keys against expected text: once the buffer reaches the length
 * passed to the superclass, it must equal text character for character. text is kept as a String
 * when it is all digits, and as a TimeCodeSequence otherwise. In retry mode the title uses the pnr
 * string, and backspace on an empty buffer returns to new-PIN entry. Completing while pending with
 * a TimeCodeSequence records a value through AppSettings.
 */
package app.pinui;

import android.text.TextUtils;

import prefs.AppSettings;

import pinstate.InputState;

import raldezo.gesture.R;
import raldezo.timepassword.TextTransitionAnimator;
import raldezo.timepassword.TimeCodeSequence;

/**
 * PIN input buffer
 */
public class PinInputState extends InputState {
    public final KeypadController host;
    public final boolean retryMode;

    public PinInputState(KeypadController host, String text, boolean retryMode) {
        // The input length counts letters and digits only, e.g. "12:34" gives 4.
        super(host, countLetterOrDigits(text));
        this.host = host;
        pending = true;
        buffer = new StringBuilder();
        if (this.text != null) {
            pending = false;
        }
        boolean digitsOnly = true;
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                digitsOnly = false;
                break;
            }
        }
        this.text = digitsOnly ? text : new TimeCodeSequence(text);
        this.retryMode = retryMode;
        TextTransitionAnimator.animateTextChange(host.titleView, retryMode ? R.string.pnr : R.string.pne);
    }

    private static int countLetterOrDigits(String pass) {
        int count = 0;
        for (int i = 0; i < pass.length(); i++) {
            if (Character.isLetterOrDigit(pass.charAt(i))) {
                count++;
            }
        }
        return count;
    }

    public boolean pending;
    /**
     * PIN or password typed by legitimate user
     */
    public CharSequence text;
    /**
     * Buffer for the typed PIN or password
     */
    final public StringBuilder buffer;

    @Override
    final public boolean isComplete() {
        // TextUtils.equals compares characters, so a String or TimeCodeSequence text can match the
        // StringBuilder buffer.
        return TextUtils.equals(text, buffer);
    }

    @Override
    public int getBufferSize() {
        return 30;
    }

    @Override
    public final StringBuilder getBuffer() {
        return buffer;
    }

    @Override
    public final boolean advanceToNext() {
        if (retryMode) {
            KeypadController state = host;
            // The new entry is sized to the expected text's length.
            int newMax = text.length();
            state.state = new DigitInputState(state, newMax);
        }
        return retryMode;
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (pending && text instanceof TimeCodeSequence) {
            AppSettings.putInt(1,
                "w8tyqcd0ztdjf2pbq2hwfx73zocl0uw3psetad6lzykmw4rjkb", "tp");
        }
    }
}
