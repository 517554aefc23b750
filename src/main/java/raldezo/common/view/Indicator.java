/*
 * Draws a row of max equal dots, such as a page indicator, sized from XML attributes with resource
 * defaults and centred in its bounds. progress picks the active dots: in single-choice mode only
 * the dot at that index, otherwise every dot before it. Each dot is drawn by one of two renderers
 * chosen by the renderer attribute. setViewPager takes max and progress from a ViewPager's current
 * state and then registers a callback that sets progress.
 */
package raldezo.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.core.Dimens;
import app.core.Styleables;
import app.core.ui.UiUtils;
import app.core.widget.AltIndicatorRenderer;
import app.core.widget.DefaultIndicatorRenderer;
import app.core.widget.IndicatorRenderer;
import app.feature.ui.PageProgressListener;

public class Indicator extends View {

    public int max;
    public int color;
    public int itemGap;
    public int itemSize;
    public int progress;
    public boolean singleChoice;
    public IndicatorRenderer renderer;
    public ProgressListener progressListener;

    public Indicator(Context context, AttributeSet attributeSet) {

        super(context, attributeSet);
        TypedArray ta = context.obtainStyledAttributes(attributeSet, Styleables.Indicator);
        itemSize = ta.getDimensionPixelSize(Styleables.Indicator_itemSize, getResources().getDimensionPixelSize(Dimens.defaultIndicatorItemSize));
        itemGap = ta.getDimensionPixelSize(Styleables.Indicator_itemGap, getResources().getDimensionPixelSize(Dimens.defaultIndicatorItemGap));
        singleChoice = ta.getBoolean(Styleables.Indicator_singleChoice, true);
        color = ta.getColor(Styleables.Indicator_color, UiUtils.getAccentColor(context));
        // A renderer value of 1 selects AltIndicatorRenderer; any other value, including the
        // default 0, selects DefaultIndicatorRenderer.
        renderer = ta.getInt(Styleables.Indicator_renderer, 0) == 1 ? new AltIndicatorRenderer(this) : new DefaultIndicatorRenderer(this);
        progress = ta.getInt(Styleables.Indicator_android_progress, 0);
        // Without attributes the view shows 4 dots with progress 0.
        max = ta.getInt(Styleables.Indicator_android_max, 4);
        ta.recycle();
    }

    private int getDesireHeight() {

        return itemSize + getPaddingTop() + getPaddingBottom();
    }

    private int getDesireWidth() {

        // With itemSize 10, itemGap 6, max 4 and no padding: 40 + 18 = 58 pixels.
        return itemSize * max + (max - 1) * itemGap + getPaddingLeft() + getPaddingRight();
    }

    public int getColor() {

        return color;
    }

    public int getItemSize() {

        return itemSize;
    }

    public int getMax() {

        return max;
    }

    public int getProgress() {

        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        if (renderer == null) {

            return;
        }
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {

            return;
        }
        int dw = getDesireWidth();
        int dh = getDesireHeight();
        // Adds half the spare space to centre the row: width 100, desired 58 and no padding give x
        // = 21.
        float x = getPaddingLeft() + 0.5f * (w - dw);
        float y = getPaddingTop() + 0.5f * (h - dh);
        for (int i = 0; i < max; ++i) {

            // With progress 2, single-choice marks only dot 2 active; otherwise dots 0 and 1 are
            // active.
            renderer.draw(canvas, x + (itemSize + itemGap) * i, y, !singleChoice && i < progress || singleChoice && i == progress);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        setMeasuredDimension(UiUtils.resolveSize(getDesireWidth(), widthMeasureSpec), UiUtils.resolveSize(getDesireHeight(), heightMeasureSpec));
    }

    public void setMax(int max) {

        // The desired width depends on max, so a real change needs a new layout pass; an equal
        // value skips it.
        if (this.max == max) {

            return;
        }
        this.max = max;
        requestLayout();
    }

    public void setProgress(int progress) {

        if (this.progress == progress) {

            return;
        }
        this.progress = progress;
        // Progress only changes what is drawn, so a redraw is enough and no layout pass is needed.
        invalidate();
        if (progressListener != null) {

            ((PageProgressListener) progressListener).target.refresh();
        }
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public interface ProgressListener {}

    public void setViewPager(ViewPager viewPager) {

        setMax(viewPager.getAdapter().a());
        setProgress(viewPager.getCurrentItem());
        viewPager.a(new ViewPager.k() {

            public void b(int position) {

                setProgress(position);
            }
        });
    }
}
