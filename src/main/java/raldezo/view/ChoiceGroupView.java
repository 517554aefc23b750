/*
 * Lays its items out in a grid of equal squares, six to a row, each a sixth of the view's width,
 * and has the subclass draw each one through drawItem. Measuring, drawing and touch all derive
 * cells from that one side length, so a tap maps back to the square drawn under it. The selection
 * is kept here: setSelected redraws, and a tap selects before it tells the listener.
 */
package raldezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util.AppUtils;

/**
 * A row of square choices, up to six in a row, that draw themselves; a tap picks one, which is
 * marked and told to the listener.
 */
public abstract class ChoiceGroupView extends View {

    public interface OnChoiceListener {
        void onChoice(ChoiceGroupView group, int index);
    }

    private static final int COLUMNS = 6;

    protected int itemCount;
    public OnChoiceListener listener;
    private Object[] items;
    /**
     * -1 matches no cell, so nothing is marked until a choice is made or set; setSelected(-1)
     * clears the mark.
     */
    private int selected = -1;
    private final Paint mark = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cell = new RectF();

    public ChoiceGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mark.setColor(0x40FFFFFF);
    }

    public void setItems(Object... items) {
        this.items = items;
        itemCount = items.length;
        // The height depends on the item count, so a new count needs a new measure.
        requestLayout();
    }

    public Object getItem(int index) {
        return items == null ? null : items[index];
    }

    public void setSelected(int index) {
        selected = index;
        invalidate();
    }

    private float side() {
        return (float) getWidth() / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // This rounds up: 8 items make 2 rows, so a view 600 px wide is 200 px tall, and no items
        // give a height of 0.
        int rows = (itemCount + COLUMNS - 1) / COLUMNS;
        setMeasuredDimension(width, width * rows / COLUMNS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float side = side();
        float corner = AppUtils.dpToPx(getContext(), 4);
        for (int i = 0; i < itemCount; i++) {
            // Item 7 falls in column 1, row 1; with a side of 100, that is the square from 100,100
            // to 200,200.
            cell.set(i % COLUMNS * side, i / COLUMNS * side, (i % COLUMNS + 1) * side, (i / COLUMNS + 1) * side);
            // The mark is drawn first so that the item is painted over it.
            if (i == selected)
                canvas.drawRoundRect(cell, corner, corner, mark);
            drawItem(i, cell, canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The index is row times six plus column: a lift at 250,150 with a side of 100 picks
            // index 8. Empty cells after the last item fail the range check.
            int index = (int) (event.getY() / side()) * COLUMNS + (int) (event.getX() / side());
            if (index >= 0 && index < itemCount) {
                setSelected(index);
                if (listener != null)
                    listener.onChoice(this, index);
            }
        }
        // Returning true claims the gesture from its down event, without which the ACTION_UP would
        // not arrive.
        return true;
    }

    /** Draws choice number index in its square. */
    protected abstract void drawItem(int index, RectF rect, Canvas canvas);
}
