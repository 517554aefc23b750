/*
 * Reuses SidedKeyDrawer's sides field as the number of star points and swaps only the path
 * builder, so star keys keep SidedKeyDrawer's constructor and fields.
 */
package raldezo.password;

import android.graphics.Canvas;
import android.graphics.RectF;

import raldezo.gesture.view.SingleChoiceGroupShape;

/** Keys shaped as a star with the given number of points. */
public class SidedKeyDrawerAlt extends SidedKeyDrawer {

    public SidedKeyDrawerAlt(KeypadView view, int points) {
        super(view, points);
    }

    @Override
    protected void drawShape(Canvas canvas, RectF shape) {
        canvas.drawPath(SingleChoiceGroupShape.buildStarPath(sides, shape, path), paint);
    }
}
