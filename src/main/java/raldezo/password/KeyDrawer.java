/*
 * Keeps one set of paints, one path and one bounds rectangle for all keys of a keypad, and draws
 * the keys one at a time. drawKey decides whether an outline shows, sets the paint, computes the
 * inset square and passes only the shape to the subclass through drawShape. It then draws either
 * an icon or the label, centred in the key. Because the paints are shared between keys, drawKey
 * sets style, alpha and text size again on every call.
 */
package raldezo.password;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Draws one key of a KeypadView: its outline shape (the shapes of the keypad theme picker,
 * SingleChoiceGroupShape), shown when the keypad shows outlines or the key is pressed, and its
 * label, or the reset and delete icons for the two bottom corner keys.
 */
public abstract class KeyDrawer {

    protected final KeypadView view;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Path path = new Path();
    private final RectF bounds = new RectF();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected KeyDrawer(KeypadView view) {
        this.view = view;
        // The stroke is 2 dp in pixels, for example 6 px at density 3; drawKey derives the outline
        // inset from it.
        paint.setStrokeWidth(view.getResources().getDisplayMetrics().density * 2);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setColor(view.getColor());
    }

    public void setColor(int color) {
        paint.setColor(color);
        textPaint.setColor(color);
    }

    public void drawKey(Canvas canvas, int row, int col, float x, float y, float size, boolean pressed) {
        float r = size / 2;
        // When outlines are off, an unpressed key draws no shape, but its label or icon is still
        // drawn below.
        if (view.getShowOutline() || pressed) {
            paint.setStyle(pressed ? Paint.Style.FILL : Paint.Style.STROKE);
            // This is set on every draw because the shared paint keeps the previous key's alpha;
            // it also replaces any alpha that setColor gave, so outlines are opaque and pressed
            // fills are 0x66 of 0xFF.
            paint.setAlpha(pressed ? 0x66 : 0xFF);
            // Half the stroke is kept inside the key so the line is not cut off: with a 6 px
            // stroke, a 120 px key at x 0 gets bounds from 3 to 117.
            float inset = paint.getStrokeWidth() / 2;
            bounds.set(x + inset, y + inset, x + size - inset, y + size - inset);
            drawShape(canvas, bounds);
        }
        char label = KeypadView.keyLabel(KeypadView.keyIndex(row, col));
        Drawable icon = KeypadView.isLeftKey(label) ? view.resetIcon
                : KeypadView.isRightKey(label) ? view.deleteIcon : null;
        if (icon != null) {
            // d is a quarter of the key, so the icon is half the key wide and centred on it: a 120
            // px key gets a 60 px icon.
            int d = (int) (size / 4);
            icon.setBounds((int) (x + r) - d, (int) (y + r) - d, (int) (x + r) + d, (int) (y + r) + d);
            icon.draw(canvas);
        } else {
            textPaint.setTextSize(size * 0.4f);
            // ascent is negative, so subtracting half of ascent plus descent lowers the baseline
            // until the glyphs sit centred on y + r.
            canvas.drawText(String.valueOf(label), x + r, y + r - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }

    /** Draws the key's shape in its square; the paint's style is already set. */
    protected abstract void drawShape(Canvas canvas, RectF shape);
}
