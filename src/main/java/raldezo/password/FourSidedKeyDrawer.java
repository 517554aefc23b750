/*
 * Draws each key outline as a rounded rectangle over the whole inset square, with a corner radius
 * of a sixteenth of its width, so a 112 px square gets 7 px corners.
 */
package raldezo.password;

import android.graphics.Canvas;
import android.graphics.RectF;

/** Square keys with slightly rounded corners, edges level with the screen. */
public class FourSidedKeyDrawer extends KeyDrawer {

    public FourSidedKeyDrawer(KeypadView view) {
        super(view);
    }

    @Override
    protected void drawShape(Canvas canvas, RectF shape) {
        float corner = shape.width() / 16;
        canvas.drawRoundRect(shape, corner, corner, paint);
    }
}
