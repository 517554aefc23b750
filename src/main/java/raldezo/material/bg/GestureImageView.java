/*
 * Centre-crops its picture and can render its current look into a new ARGB bitmap.
 */
package raldezo.material.bg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The background preview: it shows the picture as the lock screen will and hands it back as a
 * bitmap of the view's size for saving.
 */
public class GestureImageView extends AppCompatImageView {

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** What the view shows, as drawn on screen. */
    public Bitmap getBitmap() {
        // Width and height are raised to at least 1 because createBitmap rejects zero, which a
        // view not yet laid out reports; such a view yields a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
