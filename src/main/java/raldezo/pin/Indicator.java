/*
 * Draws a row of max keys, each keySize pixels wide with keyGap between, showing progress either
 * as a filled run from the start or, when reversed, as one marked key. It measures itself as the
 * full row plus padding and draws the row centered in whatever size it gets. setProgress redraws
 * and, when a listener is set, updates the confirm button text of the keypad page behind that
 * listener. setViewPager makes it follow a ViewPager2, one key per page.
 */
package raldezo.pin;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import listeners.ProgressListener;

import app.pinui.KeypadController;

import pager.PageIndicatorCallback;

import pinui.OnProgressChangeListener;

import raldezo.gesture.R;

/**
 * Like {@link Keypad}, but only shows a row of keys representing the current progress
 */
public class Indicator extends View {

    /**
     * Changed through setMax so that a new count triggers a fresh layout.
     */
    public int max;
    public final int keySize;
    public final int keyGap;
    /**
     * Without reversed, the number of filled keys from the start; with reversed, the index of the
     * single marked key.
     */
    public int progress;
    public final boolean reversed;
    public Drawable keyBackground;
    public Drawable pressedBackground;
    public OnProgressChangeListener progressListener;

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Indicator);
        keySize = a.getDimensionPixelSize(R.styleable.Indicator_keySize, getResources().getDimensionPixelSize(R.dimen.defaultIndicatorKeySize));
        keyGap = a.getDimensionPixelSize(R.styleable.Indicator_keyGap, getResources().getDimensionPixelSize(R.dimen.defaultIndicatorKeyGap));
        reversed = a.getBoolean(R.styleable.Indicator_reversed, false);
        progress = a.getInt(R.styleable.Indicator_android_progress, 0);
        // Four keys unless the layout says otherwise.
        max = a.getInt(R.styleable.Indicator_android_max, 4);
        final Drawable d = a.getDrawable(R.styleable.Indicator_android_drawable);
        // A LayerDrawable supplies separate normal and pressed looks; any other drawable is used
        // for both.
        if (d != null) setKeyBackground(d);
        else setKeyBackground(R.drawable.ib);
        a.recycle();
    }

    /**
     * Returns the desired size limited by the measure spec.
     */
    public static int resolve(int desired, int measureSpec) {
        final int size = View.MeasureSpec.getSize(measureSpec);
        final int mode = View.MeasureSpec.getMode(measureSpec);
        if (mode == View.MeasureSpec.AT_MOST) return Math.min(desired, size);
        if (mode == View.MeasureSpec.EXACTLY) return size;
        return desired;
    }

    private int getDesireHeight() {
        return keySize + getPaddingTop() + getPaddingBottom();
    }

    private int getDesireWidth() {
        // For keySize 20, keyGap 10, max 4 and no padding: 80 + 30 = 110; with max 0 the gap term
        // turns negative and gives minus one gap.
        return keySize * max + (max - 1) * keyGap + getPaddingStart() + getPaddingEnd();
    }

    public int getKeyGap() {
        return keyGap;
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int w = resolveSize(getDesireWidth(), widthMeasureSpec);
        final int h = resolveSize(getDesireHeight(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    public void setMax(int max) {
        if (this.max == max) return;
        this.max = max;
        requestLayout();
    }

    /**
     * An unchanged value returns early, so there is no redraw and no listener update.
     */
    public void setProgress(int progress) {
        if (this.progress == progress) return;
        this.progress = progress;
        invalidate();
        final OnProgressChangeListener listener = progressListener;
        if (listener != null) {
            // Updates the hint text of the page that listens to this indicator
            final KeypadController page = (KeypadController) ((ProgressListener) listener).page;
            // The text follows the page's own indicator: pnd when its progress is above zero,
            // otherwise pnc.
            final int text = page.indicator.getProgress() > 0 ? R.string.pnd : R.string.pnc;
            page.confirmButton.setText(text);
        }
    }

    public void setProgressListener(OnProgressChangeListener listener) {
        progressListener = listener;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int cw = getWidth();
        final int ch = getHeight();
        if (cw <= 0 || ch <= 0) return;
        // Splits leftover space evenly: width 150 with a desired width of 110 and no padding
        // starts the row at 20.
        final float base = (cw - getDesireWidth()) * 0.5F + getPaddingStart();
        final float top = (ch - getDesireHeight()) * 0.5F + getPaddingTop();
        for (int i = 0; i < max; i++) {
            // With max 4 and progress 2, normal mode fills keys 0 and 1, while reversed marks only
            // key 2.
            final boolean pressed = (!reversed && i < progress) || (reversed && i == progress);
            final Drawable drawable = pressed ? pressedBackground : keyBackground;
            Keypad.drawScaled(drawable, canvas, base + (keySize + keyGap) * i, top, keySize);
        }
    }

    public void setKeyBackground(int res) {
        setKeyBackground(ContextCompat.getDrawable(getContext(), res));
    }

    private void setKeyBackground(Drawable drawable) {
        final Drawable[] d = Keypad.splitLayers(drawable);
        this.keyBackground = d[0];
        this.pressedBackground = d[1];
    }

    public void setViewPager(ViewPager2 vp) {
        // The pager must already have an adapter; max becomes its item count and progress the
        // current page.
        setMax(vp.getAdapter().getItemCount());
        setProgress(vp.getCurrentItem());
        final PageIndicatorCallback callback = new PageIndicatorCallback(this);
        // Registers the page change callback with the pager
        vp.registerOnPageChangeCallback(callback);
    }

}
