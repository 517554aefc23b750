/*
 * Gives KeyDrawer a curved outline: SingleChoiceGroupShape builds it into the drawer's reusable
 * path from the inset square's top-left corner, width and height, and the path it returns is
 * drawn.
 */
package raldezo.password;

import android.graphics.Canvas;
import android.graphics.RectF;

import raldezo.gesture.view.SingleChoiceGroupShape;

/** Keys shaped as a drop of two curves. */
public class DefaultKeyDrawerAlt extends KeyDrawer {

    public DefaultKeyDrawerAlt(KeypadView view) {
        super(view);
    }

    @Override
    protected void drawShape(Canvas canvas, RectF shape) {
        canvas.drawPath(SingleChoiceGroupShape.buildCurvePath(shape.left, shape.top, shape.width(),
                shape.height(), path), paint);
    }
}
