/*
 * Draws a horizontal row of max dots: the first progress dots are fully opaque white and the rest
 * faint. The view measures itself to fit exactly itemSize-wide dots with itemGap between them.
 * setMax re-measures through requestLayout, while setProgress only redraws. In the layout editor
 * the styled attributes are skipped and two of four dots show as lit.
 */
package raldezo.password;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.util.AppUtils;
import raldezo.gesture.R;

public class IndicatorView extends View {
    /**
     * 灭时的 alpha {@value}
     */
    private static final int ALPHA_SEC = 68;

    private Paint paint;
    /**
     * progress is the number of opaque dots counted from the left.
     */
    private int progress;
    private int max = 4;
    private float itemSize;
    private float itemGap;


    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView);

            // -1 marks a missing attribute and falls back to 12 dp.
            itemSize = ta.getDimension(R.styleable.IndicatorView_itemSize, -1);
            if (itemSize < 0)
                itemSize = AppUtils.dpToPx(context, 12f);

            itemGap = ta.getDimension(R.styleable.IndicatorView_itemGap, -1);
            if (itemGap < 0)
                itemGap = AppUtils.dpToPx(context, 12f);

            ta.recycle();

        } else {
            itemSize = AppUtils.dpToPx(context, 12f);
            itemGap = AppUtils.dpToPx(context, 12f);
            progress = 2;
        }

        // One paint serves both passes; only its alpha changes between them.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);
    }

    /**
     * 尺寸完全由 getDesiredWidth() 和 getDesiredHeight() 决定，忽略父布局传入的参数。
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width
        int w = (int) Math.ceil(getDesiredWidth());
        // Height
        int h = (int) Math.ceil(getDesiredHeight());

        setMeasuredDimension(w, h);
    }

    private float getDesiredWidth() {
        // For example, 4 dots of 12 dp with 12 dp gaps give 4*12 + 3*12 = 84 dp of width.
        return (max * itemSize + (max - 1) * itemGap);
    }

    private float getDesiredHeight() {
        return itemSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int w = getWidth();
        final int h = getHeight();
        // Nothing is drawn until layout has given the view a size.
        if (w > 0 && h > 0) {
            final float cY = h * 0.5f;
            // Any spare width is split evenly on both sides. The next line then moves half a dot
            // right to reach the first dot's centre.
            float cX = (w - getDesiredWidth()) * 0.5f;

            cX += itemSize * 0.5f;
            // Consecutive centres are one dot plus one gap apart: 24 dp with the default sizes.
            float step = itemSize + itemGap;
            float r = itemSize * 0.5f;

            paint.setAlpha(0xFF);
            for (int i = 0; i < progress; i++)
                canvas.drawCircle(cX + i * step, cY, r, paint);

            paint.setAlpha(ALPHA_SEC);
            for (int i = progress; i < max; i++)
                canvas.drawCircle(cX + i * step, cY, r, paint);
        }
    }

    /**
     * 设置当前显示个数
     */
    public void setProgress(int progress) {
        if (this.progress != progress) {
            this.progress = progress;
            // A redraw is enough here, because the measured size does not depend on progress.
            invalidate();
        }
    }

    /**
     * 获取当前显示个数
     */
    public int getProgress() {
        return progress;
    }

    /**
     * 设置总个数
     */
    public void setMax(int max) {
        if (this.max != max) {
            this.max = max;
            // The width depends on max, so the view must be measured again.
            requestLayout();
        }
    }

    /**
     * 获取总个数
     */
    public int getMax() {
        return max;
    }
}
