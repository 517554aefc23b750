/*
 * Draws each key outline as a regular polygon that SingleChoiceGroupShape builds into the reusable
 * path from the side count and the inset square.
 */
package raldezo.password;

import android.graphics.Canvas;
import android.graphics.RectF;

import raldezo.gesture.view.SingleChoiceGroupShape;

/** Keys shaped as a regular polygon with the given number of sides, a corner at the top. */
public class SidedKeyDrawer extends KeyDrawer {

    /**
     * This is protected so that SidedKeyDrawerAlt can use it as its point count.
     */
    protected final int sides;

    public SidedKeyDrawer(KeypadView view, int sides) {
        super(view);
        this.sides = sides;
    }

    @Override
    protected void drawShape(Canvas canvas, RectF shape) {
        canvas.drawPath(SingleChoiceGroupShape.buildPolygonPath(sides, shape, path), paint);
    }
}
