package raldezo.common.bg;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import raldezo.core.LockerApp;

/** Shows the lock's background, as the program's lock screen shows it. */
public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void load() {
        LockerApp.createHost(getContext()).showWallpaper(this, null, 0);
    }

    /** Behind a screen of the activity. */
    public void attach(Activity activity) {
        load();
    }
}
