/*
 * Handles keypad taps that build a time-password pattern in a TextView: mode 0 clears the text and
 * hides the target view, and any other mode shows the target and appends the tapped key's label.
 * Two-character labels become tappable tokens carrying a ToggleTextSpan and an ArrowUnderlineSpan,
 * which PatternSaveListener later reads back.
 */
package raldezo.timepassword;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import app.util.AppUtils;

public final class KeypadClickListener implements View.OnClickListener {
    /**
     * Zero selects clearing; every other value selects appending the tapped key.
     */
    public final int mode;
    public final View target;
    public final TextView display;

    public KeypadClickListener(View target, TextView display, int mode) {
        this.mode = mode;
        this.target = target;
        this.display = display;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                target.setVisibility(View.GONE);
                display.setText("");
                break;
            default:
                if (target.getVisibility() != View.VISIBLE) {
                    target.setVisibility(View.VISIBLE);
                }

                CharSequence text = display.getText();
                CharSequence clickedText = ((TextView) v).getText();
                // A tap that would push the text past 8 characters is ignored; for example, 7
                // characters plus a 2-character key gives 9, so the key is dropped.
                if (text.length() + clickedText.length() > 8) {
                } else {
                    CharSequence newText;
                    if (clickedText.length() == 2) {
                        ToggleTextSpan toggleSpan = new ToggleTextSpan(display);
                        SpannableStringBuilder inputNumberWithColonSpan = new SpannableStringBuilder(clickedText);
                        inputNumberWithColonSpan.setSpan(toggleSpan, 0, clickedText.length(), 0);
                        // The arrow starts hidden; tapping the token flips it through
                        // ToggleTextSpan, and the save step turns a visible arrow into a '^'
                        // marker.
                        ArrowUnderlineSpan arrowSpan = new ArrowUnderlineSpan(AppUtils.dpToPx(display.getContext(), 2));
                        arrowSpan.arrowVisible = false;
                        inputNumberWithColonSpan.setSpan(arrowSpan, 0, clickedText.length(), 0);
                        newText = new SpannableStringBuilder(text).append(inputNumberWithColonSpan);
                    } else {
                        newText = new SpannableStringBuilder(text).append(clickedText);
                    }
                    display.setText(newText);
                }
                break;
        }
    }
}
