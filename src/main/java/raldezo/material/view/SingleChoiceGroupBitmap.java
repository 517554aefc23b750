/*
 * Draws each choice of a ChoiceGroupView as a bitmap decoded from a drawable resource, optionally
 * turned by a shared rotation angle. setBitmaps fills the bitmap array and the item count
 * together, so drawItem can index the array by item position.
 */
package raldezo.material.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import raldezo.view.ChoiceGroupView;

public class SingleChoiceGroupBitmap extends ChoiceGroupView {
    public Bitmap[] bitmaps;
    public int rotDegrees;

    public SingleChoiceGroupBitmap(Context ctx, AttributeSet as) {
        super(ctx, as);
    }

    @Override
    public void drawItem(int index, RectF anchor, Canvas canvas) {
        // A null array or a null entry leaves that item blank. BitmapFactory returns null for a
        // resource it cannot decode.
        Bitmap bmp = bitmaps != null ? bitmaps[index] : null;
        if(bmp != null) {
            if(rotDegrees != 0) {
                canvas.save();
                // Pivoting on the anchor's center keeps a rotated bitmap centered in its slot. The
                // save/restore pair keeps the rotation from carrying over to later items.
                canvas.rotate(rotDegrees, anchor.centerX(), anchor.centerY());
                // A null source rectangle scales the whole bitmap into the anchor.
                canvas.drawBitmap(bmp, null, anchor, null);
                canvas.restore();
            }
            else {
                canvas.drawBitmap(bmp, null, anchor, null);
            }
        }
    }

    public void setBitmaps(int... bmpResIds) {
        this.itemCount = bmpResIds.length;
        this.bitmaps = new Bitmap[bmpResIds.length];
        for(int index = 0; index < bmpResIds.length; ++index) {
            this.bitmaps[index] = BitmapFactory.decodeResource(getResources(), bmpResIds[index]);
        }
    }

    public void setRotDegrees(int degs) {
        // Redraws only when the angle actually changes.
        if(this.rotDegrees != degs) {
            this.rotDegrees = degs;
            this.invalidate();
        }
    }
}
