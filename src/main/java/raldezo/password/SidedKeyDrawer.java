package raldezo.password;

import android.graphics.Canvas;
import android.graphics.Path;

/** Keys shaped as a regular polygon with the given number of sides, a corner at the top. */
public class SidedKeyDrawer extends KeyDrawer {

    private final int sides;

    public SidedKeyDrawer(KeypadView view, int sides) {
        super(view);
        this.sides = sides;
    }

    /** The first corner's angle, in radians from the top. */
    protected double startAngle() {
        return 0;
    }

    @Override
    protected void drawShape(Canvas canvas, float cx, float cy, float r) {
        Path path = new Path();
        for (int i = 0; i < sides; i++) {
            double a = startAngle() + 2 * Math.PI * i / sides;
            float px = cx + (float) (r * Math.sin(a));
            float py = cy - (float) (r * Math.cos(a));
            if (i == 0)
                path.moveTo(px, py);
            else
                path.lineTo(px, py);
        }
        path.close();
        canvas.drawPath(path, paint);
    }
}
