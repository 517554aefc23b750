package raldezo.password;

import android.graphics.Canvas;

/** Round keys filled with a faint colour. */
public class DefaultKeyDrawerAlt extends DefaultKeyDrawer {

    public DefaultKeyDrawerAlt(KeypadView view) {
        super(view);
    }

    @Override
    protected void drawShape(Canvas canvas, float cx, float cy, float r) {
        SidedKeyDrawerAlt.fill(paint);
        super.drawShape(canvas, cx, cy, r);
    }
}
