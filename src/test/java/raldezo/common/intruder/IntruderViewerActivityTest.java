/*
 * Writes two small JPEGs named by epoch milliseconds and opens IntruderViewerActivity on both,
 * with "path" joined by ";" and "position" set to 1. It checks the current item and each page's
 * time text against formatTime, then checks that a removal broadcast drops a page. Page pictures
 * arrive after a delay, so the page helper alternates main-looper time with real sleeps until the
 * page's image holds a BitmapDrawable.
 */
package raldezo.common.intruder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import raldezo.gesture.R;
import raldezo.intruder.IntruderUtils;

/**
 * Another version's intruder photo pager, started with the "path" and "position" extras.
 */
@RunWith(RobolectricTestRunner.class)
public class IntruderViewerActivityTest {

    private static String photo(Context context, long time) throws Exception {
        // The file name is the given time followed by ".jpg", e.g. 1700000000000 gives
        // "1700000000000.jpg", and the full path is what the test hands to formatTime.
        File file = new File(context.getFilesDir(), time + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8x6 bitmap is enough to give a decodable JPEG; its size is never checked.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** The page of the photo, once its picture has been read. */
    private static View page(IntruderViewerActivity viewer, String path) throws InterruptedException {
        View page = null;
        // Up to 100 rounds of 20 ms looper time plus a 10 ms real sleep bound the wait at about 3
        // s.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Pages are found by their tag, which must equal the photo's path.
            page = viewer.pager.findViewWithTag(path);
            if (page != null && ((ImageView) page.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable)
                break;
            Thread.sleep(10);
        }
        // If the loop ran out without a picture, the test fails here instead of returning a page
        // that shows nothing.
        assertNotNull(((ImageView) page.findViewById(R.id.image)).getDrawable());
        return page;
    }

    @Test
    public void pagesThroughThePhotosAndDropsARemovedOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String first = photo(app, 1700000000000L), second = photo(app, 1700000600000L);
        // The two paths share one extra, separated by ";", and position 1 selects the second
        // photo.
        Intent intent = new Intent(app, IntruderViewerActivity.class).putExtra("path", first + ";" + second)
                .putExtra("position", 1);
        IntruderViewerActivity viewer = Robolectric.buildActivity(IntruderViewerActivity.class, intent).setup().get();
        assertEquals(1, viewer.pager.getCurrentItem());
        assertEquals(IntruderViewerActivity.formatTime(app, second),
                ((TextView) page(viewer, second).findViewById(R.id.time)).getText().toString());
        // Passing false skips the smooth scroll, so the current item changes at once.
        viewer.pager.setCurrentItem(0, false);
        assertEquals(IntruderViewerActivity.formatTime(app, first),
                ((TextView) page(viewer, first).findViewById(R.id.time)).getText().toString());

        // The removal action comes from IntruderUtils for this app, and its "path" extra names the
        // photo to drop. Idling the main looper delivers the broadcast before the page count is
        // read.
        app.sendBroadcast(new Intent(IntruderUtils.getRemovedAction(app)).putExtra("path", second));
        shadowOf(Looper.getMainLooper()).idle();
        // Two pages minus the removed one leaves 1.
        assertEquals(1, viewer.pager.getAdapter().getCount());
    }
}
