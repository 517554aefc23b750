/*
 * Applies a group's alpha to each member view, looked up by id in the parent ConstraintLayout,
 * instead of to itself.
 */
package raldezo.base.ext;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.constraintlayout.widget.ConstraintLayout;

import color.Colors;

import layer.GroupLayer;

public class AlphaLayer extends GroupLayer {
    public AlphaLayer(Context context) {
        super(context);
    }

    @Keep
    @Override
    public void setAlpha(float alpha) {
        // A layer that is not attached yet has no parent to look views up in, so the call does
        // nothing.
        ConstraintLayout parent = (ConstraintLayout) getParent();
        if (parent == null) {
            return;
        }

        View view;
        // The count t and the id array s come from GroupLayer; ids with no matching view are
        // skipped.
        for (int i = 0; i < t; i++) {
            view = parent.getViewById(s[i]);
            if (view != null) {
                // Text with a shadow fades its text and shadow colours instead of the view alpha
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    if (textView.getShadowRadius() > 0) {
                        // The text alpha scales to 255 and the shadow alpha scales to 136. For
                        // example, an alpha of 0.5 gives a text alpha of 127 and a shadow alpha of
                        // 68.
                        textView.setTextColor(Colors.withAlpha(textView.getCurrentTextColor(), (int) (alpha * 255)));
                        int shadowColor = textView.getShadowColor();
                        textView.setShadowLayer(textView.getShadowRadius(), textView.getShadowDx(),
                                textView.getShadowDy(), Colors.withAlpha(shadowColor, (int) (alpha * 136)));
                        continue;
                    }
                }
                // Views without a shadow, and all non-text views, use the normal view alpha.
                view.setAlpha(alpha);
            }
        }
    }
}
