/*
 * Keeps the typed digits in a buffer mirrored by the indicator, and hands the whole entry to the
 * current Mode, which decides what happens next. VerifyMode compares the entry with a stored
 * password. CreateMode takes two entries and compares them. ChangePasswordMode verifies first and
 * then puts a CreateMode in its place. Each mode's constructor calls prompt, which sets the
 * message and the indicator maximum and empties the buffer. Results go to the PasswordCallback
 * given to that mode.
 */
package raldezo.password;

import android.view.View;
import android.widget.TextView;

import raldezo.gesture.R;

/**
 * Drives a password panel: the keypad's digits fill the indicator; L clears and R deletes one.
 * A password is checked as soon as it has its full length.
 */
public class PasswordController implements KeypadView.KeyTapListener {

    public interface PasswordCallback {
        /** retry is Result.SUCCESS, or Result.FAILED when a re-entered password differed. */
        void onPasswordEntered(String pwd, int retry);

        /** A wrong password was entered; retry is Result.FAILED. */
        void onPasswordAttempt(int retry);
    }

    public static final class Result {
        public static final int SUCCESS = 0;
        public static final int FAILED = 1;
    }

    public final KeypadView keypad;
    /**
     * mode is read on every tap, so it must be set before the keypad is used; a null mode throws
     * on the first tap.
     */
    public Mode mode;
    private final TextView message;
    private final IndicatorView indicator;
    private final StringBuilder input = new StringBuilder();

    public PasswordController(View root) {
        keypad = root.findViewById(R.id.keypad);
        message = root.findViewById(R.id.text);
        indicator = root.findViewById(R.id.indicator);
        keypad.setKeyTapListener(this);
    }

    /** Creates a password of the given length: texts are the first prompt, the second and the refusal. */
    public void setup(int length, PasswordCallback callback, String[] texts) {
        mode = new CreateMode(length, callback, texts[0], texts[1], texts[2]);
    }

    /** Asks for the given password: texts are the prompt and the refusal. */
    public void setup(String password, PasswordCallback callback, String[] texts) {
        mode = new VerifyMode(password, callback, texts[0], texts[1]);
    }

    @Override
    public void onKeyTap(char key) {
        // Clear and delete change only the buffer; a digit is appended only while the buffer is
        // shorter than the mode's length, so the buffer never goes past it.
        if (KeypadView.isLeftKey(key))
            input.setLength(0);
        else if (KeypadView.isRightKey(key)) {
            if (input.length() > 0)
                input.setLength(input.length() - 1);
        } else if (input.length() < mode.length)
            input.append(key);
        indicator.setProgress(input.length());
        // The buffer and indicator are emptied before onEntered, so a mode that prompts again or
        // replaces itself starts from an empty entry.
        if (input.length() == mode.length) {
            String entered = input.toString();
            input.setLength(0);
            indicator.setProgress(0);
            mode.onEntered(entered);
        }
    }

    /**
     * Called from the mode constructors before the new mode is assigned; it uses no mode, so it
     * works while the field still holds the old one.
     */
    private void prompt(String text, int length) {
        message.setText(text);
        indicator.setMax(length);
        input.setLength(0);
        indicator.setProgress(0);
    }

    public abstract class Mode {
        final int length;
        final PasswordCallback callback;

        Mode(int length, PasswordCallback callback) {
            this.length = length;
            this.callback = callback;
        }

        abstract void onEntered(String entered);
    }

    private class VerifyMode extends Mode {
        final String password;
        final String refusal;

        /** Without a password (null), no entry of the usual length matches. */
        VerifyMode(String password, PasswordCallback callback, String text, String refusal) {
            super(password == null ? 4 : password.length(), callback);
            this.password = password;
            this.refusal = refusal;
            prompt(text, length);
        }

        @Override
        void onEntered(String entered) {
            if (entered.equals(password)) {
                verified(entered);
            } else {
                // A wrong entry leaves this mode in place, so the next full entry is checked
                // against the same password.
                message.setText(refusal);
                callback.onPasswordAttempt(Result.FAILED);
            }
        }

        /**
         * This is kept apart from onEntered so that ChangePasswordMode can replace what a match
         * does.
         */
        void verified(String entered) {
            callback.onPasswordEntered(entered, Result.SUCCESS);
        }
    }

    private class CreateMode extends Mode {
        final String first, again, refusal;
        String entered;

        CreateMode(int length, PasswordCallback callback, String first, String again, String refusal) {
            super(length, callback);
            this.first = first;
            this.again = again;
            this.refusal = refusal;
            prompt(first, length);
        }

        @Override
        void onEntered(String password) {
            // The first entry is only held, and the second must equal it: 1234 then 1234 succeeds,
            // while 1234 then 1243 fails.
            if (entered == null) {
                entered = password;
                message.setText(again);
            } else if (entered.equals(password)) {
                callback.onPasswordEntered(password, Result.SUCCESS);
            } else {
                // A mismatch forgets the first entry, so the next entry starts a new pair while
                // the refusal text is shown.
                entered = null;
                message.setText(refusal);
                callback.onPasswordEntered(password, Result.FAILED);
            }
        }
    }

    /** Checks the current password, then creates a new one. */
    public class ChangePasswordMode extends VerifyMode {
        /**
         * This shadows Mode.length: the inherited value is the current password's length, used
         * while verifying, and this one is the new password's length.
         */
        private final int length;
        private final String[] texts;

        /**
         * Building it prompts at once through VerifyMode, but it only receives taps once assigned
         * to mode; neither setup overload creates it.
         */
        public ChangePasswordMode(String password, int length, PasswordCallback callback, String[] texts) {
            super(password, callback, texts[0], texts[1]);
            this.length = length;
            this.texts = texts;
        }

        @Override
        void verified(String entered) {
            // texts holds five strings: 0 and 1 are the verify prompt and refusal, and 2 to 4 are
            // CreateMode's first prompt, second prompt and refusal. A match calls no callback
            // here; the new mode prompts right away.
            mode = new CreateMode(length, callback, texts[2], texts[3], texts[4]);
        }
    }
}
