/*
 * Checks that the background screen saves the chosen image to the app's background file, once from
 * a bundled picture in the bottom list and once from a photo returned by the system picker. Native
 * graphics mode makes bitmaps hold real pixels, so the saved file can be decoded and sampled. Both
 * tests poll while work runs off the main thread, then tap set and read the centre pixel of the
 * written file.
 */
package raldezo.material.bg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.util.AppUtils;
import raldezo.gesture.R;

/**
 * Another version's background screen: a bundled picture or an own photo is set as the lock
 * screen's background.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundActivityTest {

    /**
     * Polls up to 200 times. Each round sleeps 10 ms of real time for background threads and
     * advances the main looper 20 ms for posted callbacks, so it waits about two seconds at most.
     * It fails if the condition still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Sets what the screen shows, and gives the colour of the saved background. */
    private static int setAndRead(BackgroundActivity screen) throws InterruptedException {
        screen.findViewById(R.id.set).performClick();
        // The screen finishing is the signal that saving is done, so the file is read only after
        // that.
        await(screen::isFinishing);
        Bitmap saved = BitmapFactory.decodeFile(AppUtils.getBackgroundFile(screen).getPath());
        // Alpha is masked off, so the expected values are plain RGB.
        return saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2) & 0xFFFFFF;
    }

    @Test
    public void bundledPictureIsSetAsTheBackground() throws InterruptedException {
        BackgroundActivity screen = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        // The first child of the bottom toggle area is the picture list, and it must hold two
        // bundled pictures.
        RecyclerView pictures = (RecyclerView) ((ViewGroup) screen.findViewById(R.id.toggle_bottom)).getChildAt(0);
        assertEquals(2, pictures.getAdapter().getItemCount());
        // Items carry their asset path as their tag, so the picture is found without knowing its
        // position.
        View dawn = pictures.findViewWithTag("bg/dawn.png");
        dawn.performClick();
        // Set is tapped only once loading has finished: either no progress dialog was made or it
        // has been hidden.
        await(() -> screen.progressDialog == null || !screen.progressDialog.isShowing());
        assertEquals(0xEF6C00, setAndRead(screen));
    }

    @Test
    public void ownPhotoFromThePickerIsSetAsTheBackground() throws Exception {
        ActivityController<BackgroundActivity> controller = Robolectric.buildActivity(BackgroundActivity.class).setup();
        BackgroundActivity screen = controller.get();
        screen.findViewById(R.id.pick).performClick();
        // The pick button must launch a get-content request for a result; the same intent is used
        // to route the answer back.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File photo = new File(screen.getCacheDir(), "photo.png");
        // A 30 by 50 photo of one solid colour, so a scaled or cropped save still reads back the
        // same centre colour.
        Bitmap green = Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888);
        green.eraseColor(0xFF2E7D32);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Pausing before the result and resuming after it follows the lifecycle of a real return
        // from another activity.
        controller.pause();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        controller.resume();
        // Done once the received Uri has been consumed and its progress dialog hidden;
        // progressDialog is dereferenced directly here, so it must exist after a picker result.
        await(() -> screen.pendingUri == null && !screen.progressDialog.isShowing());
        assertEquals(0x2E7D32, setAndRead(screen));
    }
}
