/*
 * Animates a TextView from one text to another by erasing the old text one character at a time
 * back to the prefix both share, then typing the rest of the new text. The constructor measures
 * the shared prefix and both differing tails, and splitFraction is the part of the run spent
 * erasing. Callers choose showOldTextPart or showNewTextPart for each animation fraction.
 */
package raldezo.timepassword;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.AppUtils;

public final class TextTransitionAnimator {

    @NonNull
    public final TextView textView;
    @NonNull public final CharSequence newText;
    @NonNull public final CharSequence oldText;

    public final int commonPrefixLength;
    public final int oldSuffixLength;
    public final int newSuffixLength;
    public final float splitFraction;

    /**
     * The second parameter is the target text and the third the text being replaced. Callers build
     * one only when the texts differ, so at least one tail is nonempty and splitFraction lies in
     * 0..1.
     */
    public TextTransitionAnimator(@NonNull TextView textView, @NonNull CharSequence newText, @NonNull CharSequence oldText) {
        this.textView = textView;
        this.newText = newText;
        this.oldText = oldText;

        // find how much the oldText and newText are the same
        int j = 0;
        for (; j < oldText.length(); j++) {
            if (j >= newText.length() || oldText.charAt(j) != newText.charAt(j)) {
                break;
            }
        }
        commonPrefixLength = j;

        // remove the common characters
        oldSuffixLength = this.oldText.length() - this.commonPrefixLength;
        newSuffixLength = this.newText.length() - this.commonPrefixLength;
        // Example: "abcXY" to "abQRS" shares "ab" and has tails of 3 and 3, so erasing takes the
        // first half.
        this.splitFraction = (float) this.oldSuffixLength / (this.oldSuffixLength + this.newSuffixLength);
    }

    public static void animateTextChange(@NonNull TextView textView, Integer resId) {
        // A view that has not been laid out gets the new text at once, without animating.
        if (textView.getWidth() > 0) {
            CharSequence oldText = AppUtils.resolveCharSequence(textView.getContext(), resId);
            CharSequence newText = textView.getText();
            TextTransitionAnimator a;
            if (TextUtils.equals(oldText, newText)) {
                a = null;
            } else {
                a = new TextTransitionAnimator(textView, oldText, newText);
            }
            if (a != null) {
                ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
                va.setInterpolator(new LinearInterpolator());
                va.setDuration(600);
                va.addUpdateListener(f -> {
                    float value = (float) f.getAnimatedValue();

                    if (a.oldSuffixLength == 0) {
                        a.showNewTextPart(value);
                    } else if (a.newSuffixLength == 0) {
                        a.showOldTextPart(value);
                    } else if (value < a.splitFraction) {
                        a.showOldTextPart(value);
                    } else {
                        a.showNewTextPart(value);
                    }
                });
                va.start();
            }
        } else {
            textView.setText(AppUtils.resolveCharSequence(textView.getContext(), resId));
        }
    }

    public final void showNewTextPart(float f) {
        // Example with splitFraction 0.5 and tails of 3: f = 0.75 gives round(1.5) = 2 new
        // characters after the 2-character prefix, "abQR".
        int actualCharCount = Math.round((f - splitFraction) / (1 - splitFraction) * newSuffixLength) + commonPrefixLength;

        CharSequence partialText = newText.subSequence(0, actualCharCount);

        textView.setText(partialText);
    }

    public final void showOldTextPart(float f) {
        // For the same texts, f = 0.25 keeps round(1.5) = 2 characters of the old tail, "abcX"; at
        // f = splitFraction only the prefix remains.
        int actualCharCount = Math.round((f / splitFraction * -1 + 1) * oldSuffixLength) + commonPrefixLength;

        CharSequence partialOldText = oldText.subSequence(0, actualCharCount);
        textView.setText(partialOldText);
    }
}
