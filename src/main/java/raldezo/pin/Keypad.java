/*
 * Extends KeypadView with the sizes, drawables and text paint for a PIN keypad of three columns,
 * whose fourth row holds a single middle key. It also offers static drawing helpers that Indicator
 * uses as well: fitting a drawable into a square, centering a label in a key, and splitting a
 * LayerDrawable into normal and pressed looks. Hit testing maps a point to a key index from 0 to 9
 * by checking the circle inscribed in each key cell. Gaps and key size come from XML attributes
 * with dimension defaults.
 */
package raldezo.pin;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import app.util.KeyDrawables;

import androidx.core.content.ContextCompat;


import app.pinui.KeypadView;
import app.pinui.TapListener;

import raldezo.gesture.R;

import app.util.AppUtils;

public class Keypad extends KeypadView {

    /**
     * One shared scratch Rect for all drawLabel calls, so labels must be drawn from one thread at
     * a time.
     */
    public static final Rect textBounds = new Rect();
    public final Paint textPaint;
    public final int keySize;
    public final int keyGapH;
    public final int keyGapV;
    public final float pressedAlpha;
    public final float highlightRatio;
    public KeyDrawables keyBackground;

    public int textDetail;

    public Keypad(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Keypad);
        keySize = a.getDimensionPixelSize(R.styleable.Keypad_keySize, getResources().getDimensionPixelSize(R.dimen.defaultKeypadKeySize));
        keyGapH = a.getDimensionPixelSize(R.styleable.Keypad_keyGapH, getResources().getDimensionPixelSize(R.dimen.defaultKeypadKeyGapH));
        keyGapV = a.getDimensionPixelSize(R.styleable.Keypad_keyGapV, getResources().getDimensionPixelSize(R.dimen.defaultKeypadKeyGapV));
        final Drawable d = a.getDrawable(R.styleable.Keypad_android_background);
        if (d != null) setKeyBackground(d);
        else setKeyBackground(R.drawable.kb);
        // Defaults are 0.5 and 0.15 when the layout gives none.
        pressedAlpha = a.getFloat(R.styleable.Keypad_pressedAlpha, 0.5F);
        highlightRatio = a.getFloat(R.styleable.Keypad_highlightRatio, 0.15F);
        textDetail = a.getInteger(R.styleable.Keypad_textDetail, 2);
        a.recycle();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(AppUtils.getThemeColor(context, android.R.attr.textColorPrimary));
        textPaint.setLetterSpacing(0.2F);
        // In the layout editor, key 4 is shown pressed for preview.
        if (isInEditMode()) pressedKey = 4;
    }

    /**
     * Fits the drawable into a size-by-size square by its longer side and centers it: an intrinsic
     * 48x24 at size 96 scales by 2 and draws 96x48, centered vertically.
     */
    public static void drawScaled(Drawable drawable, Canvas canvas, float x, float y, int size) {
        if (drawable == null) return;
        final int w = drawable.getIntrinsicWidth();
        final int h = drawable.getIntrinsicHeight();
        final int imgW = w > 0 ? w : size;
        // A drawable with no intrinsic size, reported as zero or less, is treated as the square's
        // size and so gets scale 1.
        final int imgH = h > 0 ? h : size;
        final float scale = (float) size / Math.max(imgW, imgH);
        canvas.save();
        // Translate to the square's center, scale, then shift back by half the image, so the image
        // center lands on the square center whatever the scale.
        canvas.translate(x + size * 0.5F, y + size * 0.5F);
        canvas.scale(scale, scale);
        canvas.translate(-imgW * 0.5F, -imgH * 0.5F);
        drawable.setBounds(0, 0, imgW, imgH);
        drawable.draw(canvas);
        canvas.restore();
    }

    public static void drawLabel(String label, Paint paint, Canvas canvas, float x, float y, float size, float baseline) {
        if (label == null) return;
        final int length = label.length();
        paint.getTextBounds(label, 0, length, textBounds);
        final float textX = x + size * 0.5F - textBounds.exactCenterX();
        // Centers the measured text bounds in the square, then moves it down by the baseline
        // offset.
        y = y + size * 0.5F - textBounds.exactCenterY() + baseline;
        canvas.drawText(label, textX, y, paint);
    }

    public static Drawable[] splitLayers(Drawable d) {
        Drawable normal = d, pressed = d;
        if (d instanceof LayerDrawable) {
            final LayerDrawable l = (LayerDrawable) d;
            // A LayerDrawable here needs at least two layers; only layers 0 and 1 are used.
            normal = l.getDrawable(0);
            pressed = l.getDrawable(1);
        }
        return new Drawable[]{normal, pressed};
    }

    @Override
    public int getCompactWidth() {
        // For keySize 60 and keyGapH 10 the width is 200; the height below, with keyGapV 10, is
        // 270.
        return keySize * 3 + keyGapH * 2;
    }

    @Override
    public int getCompactHeight() {
        return keySize * 4 + keyGapV * 3;
    }

    @Override
    public final int getKeyIndex(float rx, float ry) {
        for (int i = 0; i < 10; i++) {
            final int row = i / 3;
            final int col = row == 3 ? 1 : i % 3;
            final float cy = (keySize + keyGapV) * row;
            final float cx = (keySize + keyGapH) * col;
            final float dx = cx + keySize * 0.5F - rx;
            final float dy = cy + keySize * 0.5F - ry;
            // Compares squared distance with the squared radius (keySize / 2), which avoids a
            // square root.
            if (dy * dy + dx * dx <= keySize * (float) keySize * 0.25F) return i;
        }
        return -1;
    }

    public int getKeySize() {
        return keySize;
    }

    public Drawable getKeyBgPressed() {
        // The pressed look, the second drawable in the order splitLayers returns.
        return (Drawable) keyBackground.second;
    }

    public TapListener getTapListener() {
        return listener;
    }

    public void setKeyBackground(int res) {
        setKeyBackground(ContextCompat.getDrawable(getContext(), res));
    }

    public void setKeyBackground(Drawable drawable) {
        this.keyBackground = new KeyDrawables(splitLayers(drawable));
    }

    public void setKeyBackground(Drawable[] drawables) {
        // Takes the given drawables as they are, without splitting layers.
        this.keyBackground = new KeyDrawables(drawables);
    }

    public void setTapListener(TapListener l) {
        this.listener = l;
    }

    public void setTextDetail(int textDetail) {
        this.textDetail = textDetail;
    }

    public void setTouchable(boolean touchable) {
        this.enabled = touchable;
    }

}
