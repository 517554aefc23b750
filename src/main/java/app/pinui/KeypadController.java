/*
 * Connects a Keypad, its progress Indicator, a title and a delete/back button to a replaceable
 * InputState, and reports events to a KeypadCallback. Taps arrive through onKeyPressed. It edits
 * the current state's buffer and mirrors the buffer's length in the indicator. When the buffer
 * reaches the indicator's maximum, it either completes the state or reports a failure, shaking the
 * indicator before resetting the state. States move between stages by assigning the public state
 * field. Until state is set, taps are ignored, and setInitialText needs it non-null.
 */
package app.pinui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pinstate.InputState;
import raldezo.gesture.R;
import raldezo.pin.Indicator;
import raldezo.pin.Keypad;
import raldezo.timepassword.TimeCodeSequence;
import app.util.DialogBuilder;
import app.util.AppUtils;

import androidx.core.content.ContextCompat;

import links.AppLinks;
import listeners.ProgressListener;

/**
 * Controller for the keypad's part of PIN entry screen
 */
public final class KeypadController implements TapListener {
    public final TextView titleView;
    public final Indicator indicator;
    public final Keypad keypad;
    public final TextView confirmButton;
    public final KeypadCallback callback;
    /**
     * Current input stage; the states themselves and DelayedAction overwrite it to move between
     * stages.
     */
    public InputState state;

    public KeypadController(View root, KeypadCallback callback) {
        titleView = root.findViewById(R.id.text);
        // The indicator, keypad and button are looked up among the title's siblings, so all four
        // must share one parent.
        View container = (View) titleView.getParent();
        indicator = container.findViewById(R.id.indicator);
        keypad = container.findViewById(R.id.keypad);
        keypad.setTapListener(this);
        confirmButton = container.findViewById(R.id.text2);
        this.callback = callback;
        // The ripple is tinted with the keypad's pressed-key color and clipped to an oval mask.
        confirmButton.setBackground(new RippleDrawable(
            ColorStateList.valueOf(getKeyColor()),
            null, new ShapeDrawable(new OvalShape())));
        // The cast below needs the parent's layout params to be margin layout params.
        if (!DialogBuilder.isWideLayout(confirmButton)) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) confirmButton.getLayoutParams();
            Context cx = confirmButton.getContext();
            lp.bottomMargin = AppUtils.dpToPxRounded(cx, 16.0F);
            confirmButton.setLayoutParams(lp);
        }
        // The label depends on whether the indicator already shows progress at construction time.
        confirmButton.setText(indicator.getProgress() > 0 ? R.string.pnd : R.string.pnc);
        indicator.setProgressListener(new ProgressListener(this, 28));
        // The button deletes a key, or on an empty buffer goes back.
        confirmButton.setOnClickListener(v -> onKeyPressed('-'));
    }

    /**
     * Resolves the fill color of the pressed-key background according to its drawable type, and
     * falls back to the kbp color resource whenever no color can be read.
     */
    public final int getKeyColor() {
        Drawable background = keypad.getKeyBgPressed();
        Integer color;
        if (background instanceof ShapeDrawable) {
            color = ((ShapeDrawable) background).getPaint().getColor();
        } else if (background instanceof GradientDrawable) {
            GradientDrawable drawable = (GradientDrawable) background;
            // Before API 24 GradientDrawable has no getColor, so the fill paint is read from its
            // private field. Any exception there, like a gradient without a color list, ends in
            // the resource fallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ColorStateList stateList = drawable.getColor();
                color = stateList != null ? stateList.getDefaultColor() : null;
            } else {
                try {
                    Paint paint = (Paint) AppLinks.getPrivateField(drawable, "mFillPaint");
                    color = paint.getColor();
                } catch (Exception e) {
                    e.printStackTrace();
                    color = null;
                }
            }
        } else if (background instanceof ColorDrawable) {
            color = ((ColorDrawable) background).getColor();
        } else {
            color = null;
        }
        if (color == null) {
            color = ContextCompat.getColor(
                keypad.getContext(), R.color.kbp);
        }
        return color;
    }

    /**
     * Handles one key: a digit character is appended, and '-' acts as backspace.
     */
    public final void onKeyPressed(char code) {
        // Taps before any state is set are dropped without notifying the callback.
        boolean lbl = state == null;
        if (lbl) {
            return;
        }
        StringBuilder buffer = state.getBuffer();
        // Once the buffer is full, every key, backspace included, is ignored until the state is
        // reset or replaced.
        boolean lbl2 = buffer.length() >= indicator.getMax();
        if (lbl2) {
            return;
        }
        callback.onKeyPressed();
        if (code == '-') { // backspace
            if (buffer.length() > 0) {
                buffer.setLength(buffer.length() - 1);
                indicator.setProgress(buffer.length());
            } else if (!state.advanceToNext()) {
                callback.onEmptyBackspace();
            }
        } else {
            buffer.append(code);
            indicator.setProgress(buffer.length());
            // Completion is checked only at exactly the indicator's maximum, e.g. after the fourth
            // digit when the maximum is 4. The state decides whether the entry matches.
            if (buffer.length() == indicator.getMax()) {
                if (state.isComplete()) {
                    state.onComplete();
                } else {
                    // The failing state is captured, so the reset after the shake applies to it
                    // even if the controller's state changes meanwhile.
                    InputState state = this.state;
                    KeypadController host = (KeypadController) state.controller;
                    KeypadCallback callback = host.callback;
                    state.getBufferSize();
                    callback.onFailure();
                    Indicator focus = host.indicator;
                    // The shake distance is the indicator's key gap. The buffer stays full, so
                    // further keys are ignored until the animation ends and reset runs.
                    ObjectAnimator animator =
                        AppUtils.shake(focus, focus.getKeyGap());
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            state.reset();
                        }
                    });
                    animator.start();
                }
            }
        }
    }

    /**
     * Replaces the expected text only when the state is exactly a PinInputState; because the class
     * is compared exactly, subclasses such as DelayedPinBuffer are left alone.
     */
    public final void setInitialText(String text) {
        boolean lbl = state.getClass() == PinInputState.class;
        if (lbl) {
            state.reset();
            PinInputState plus = (PinInputState) state;
            boolean pending = plus.text != null;
            if (pending) {
                plus.pending = false;
            }
            boolean digitsOnly = true;
            for (int i = 0; i < text.length(); i++) {
                boolean c1 = !Character.isDigit(text.charAt(i));
                if (c1) {
                    digitsOnly = false;
                    break;
                }
            }
            // Same rule as the PinInputState constructor: digits-only text stays a String, and
            // anything else is wrapped in a TimeCodeSequence.
            plus.text = digitsOnly ? text : new TimeCodeSequence(text);
        }
    }
}
