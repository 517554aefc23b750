package raldezo.password;

import android.graphics.Canvas;

/** Round keys. */
public class DefaultKeyDrawer extends KeyDrawer {

    public DefaultKeyDrawer(KeypadView view) {
        super(view);
    }

    @Override
    protected void drawShape(Canvas canvas, float cx, float cy, float r) {
        canvas.drawCircle(cx, cy, r, paint);
    }
}
