package raldezo.password;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Polygon keys filled with a faint colour. */
public class SidedKeyDrawerAlt extends SidedKeyDrawer {

    public SidedKeyDrawerAlt(KeypadView view, int sides) {
        super(view, sides);
    }

    /** An outline becomes a faint fill; a pressed key stays as it is. */
    static void fill(Paint paint) {
        if (paint.getStyle() == Paint.Style.STROKE) {
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(0x33);
        }
    }

    @Override
    protected void drawShape(Canvas canvas, float cx, float cy, float r) {
        fill(paint);
        super.drawShape(canvas, cx, cy, r);
    }
}
