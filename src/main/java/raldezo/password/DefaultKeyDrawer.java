/*
 * Draws each key outline as the circle inscribed in the key's inset square, for KeyDrawer.drawKey:
 * half the width is the radius, so the circle touches all four sides.
 */
package raldezo.password;

import android.graphics.Canvas;
import android.graphics.RectF;

/** Round keys. */
public class DefaultKeyDrawer extends KeyDrawer {

    public DefaultKeyDrawer(KeypadView view) {
        super(view);
    }

    @Override
    protected void drawShape(Canvas canvas, RectF shape) {
        canvas.drawCircle(shape.centerX(), shape.centerY(), shape.width() / 2, paint);
    }
}
