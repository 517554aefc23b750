package raldezo.password;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * Draws one key of a KeypadView: its outline shape, shown when the keypad shows outlines or the
 * key is pressed, and its label, or the reset and delete icons for the two bottom corner keys.
 */
public abstract class KeyDrawer {

    protected final KeypadView view;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected KeyDrawer(KeypadView view) {
        this.view = view;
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
        if (view.getShowOutline() || pressed) {
            paint.setStyle(pressed ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setAlpha(pressed ? 0x66 : 0xFF);
            drawShape(canvas, x + r, y + r, r - paint.getStrokeWidth() / 2);
        }
        char label = KeypadView.keyLabel(KeypadView.keyIndex(row, col));
        Drawable icon = KeypadView.isLeftKey(label) ? view.resetIcon
                : KeypadView.isRightKey(label) ? view.deleteIcon : null;
        if (icon != null) {
            int d = (int) (size / 4);
            icon.setBounds((int) (x + r) - d, (int) (y + r) - d, (int) (x + r) + d, (int) (y + r) + d);
            icon.draw(canvas);
        } else {
            textPaint.setTextSize(size * 0.4f);
            canvas.drawText(String.valueOf(label), x + r, y + r - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }

    /** Draws the key's shape around its centre; the paint's style is already set. */
    protected abstract void drawShape(Canvas canvas, float cx, float cy, float r);
}
