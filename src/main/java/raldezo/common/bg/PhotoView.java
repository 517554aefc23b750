/*
 * Displays a picture and fills it from BackgroundActivity.applyBackground; load and attach both
 * end in that one call.
 */
package raldezo.common.bg;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import raldezo.material.bg.BackgroundActivity;

/** Shows the lock's background, as the background screen saved it. */
public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Centre-crop scales the picture to cover the whole view and trims what overflows, so no
        // empty bars show.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void load() {
        BackgroundActivity.applyBackground(this, null);
    }

    /** Behind a screen of the activity. */
    public void attach(Activity activity) {
        load();
    }
}
