/*
 * Draws each choice item as a bitmap decoded from a resource id, optionally rotated about the
 * item's center.
 */
package raldezo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

public class SingleChoiceGroupBitmap extends ChoiceGroupView {

    public SingleChoiceGroupBitmap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Bitmap[] bitmaps;
    /**
     * A resource that fails to decode leaves a null slot, and that item is then drawn blank.
     */
    public void setBitmaps(int... ids) {
        itemCount = ids.length;
        bitmaps = new Bitmap[ids.length];
        for(int i=0; i<ids.length; i++)
            bitmaps[i] = BitmapFactory.decodeResource(getResources(), ids[i]);
    }

    private Float rotDegrees = null;
    /**
     * Passing null turns rotation off; a change triggers a redraw.
     */
    public void setRotDegrees(Float degrees) {
        if(rotDegrees != degrees) {
            rotDegrees = degrees;
            invalidate();
        }
    }

    @Override
    final protected void drawItem(int index, RectF rect, Canvas cvs) {
        Bitmap bmp = bitmaps != null ? bitmaps[index] : null;
        if(bmp != null) {
            if(rotDegrees != null) {
                // Save and restore keep the rotation to this item, so later items draw upright.
                cvs.save(Canvas.MATRIX_SAVE_FLAG);
                cvs.rotate(rotDegrees, rect.centerX(), rect.centerY());
                // A null source rect scales the whole bitmap to fill the item's rect.
                cvs.drawBitmap(bmp, null, rect, null);
                cvs.restore();
            }
            else
                cvs.drawBitmap(bmp, null, rect, null);
        }
    }
}
