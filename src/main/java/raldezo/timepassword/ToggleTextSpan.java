/*
 * Flips the arrow of the ArrowUnderlineSpan that shares this clickable span's range when that text
 * is tapped.
 */
package raldezo.timepassword;

import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public final class ToggleTextSpan extends ClickableSpan {
    public final TextView textView;

    public ToggleTextSpan(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        TextView t = textView;
        SpannableStringBuilder b = new SpannableStringBuilder(t.getText());
        // Assumes an ArrowUnderlineSpan lies in the range, as KeypadClickListener adds one;
        // setting the copied text back makes the view redraw with the flipped arrow.
        ArrowUnderlineSpan span = b.getSpans(b.getSpanStart(this), b.getSpanEnd(this), ArrowUnderlineSpan.class)[0];
        span.arrowVisible = !span.arrowVisible;
        t.setText(b);
    }
}
