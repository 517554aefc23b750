/*
 * Tests the wallpaper screens of the main activity against a local PhotoServer that serves the
 * image files in stubs/photos/images. The cases are a topic, a search with paging and an empty
 * result, a failed load and a retry, a photo from the system picker, and native ad rows from
 * several placements. Each test starts with fresh lock and ads managers, a new server, 1234 stored
 * under mm and the server's address under ws, and opens the wallpaper screen from the main list.
 * Loads run off the main thread, so await polls while it advances the looper and draws frames.
 */
package wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ads.AdRecyclerAdapter;
import ads.AdsManager;
import ads.NativeAd2;
import ads.NativeAdCache;

import app.util.DialogBuilder;

import lock.LockManager;

import ls.gesture.AppActivity;

import photos.PhotoServer;

import prefs.AppSettings;

import raldezo.core.LockServiceTest;
import raldezo.gesture.R;

/**
 * Wallpapers from the main screen, against the photo-search stand-in: browse a topic, search and
 * page, no connection and retry, an own photo; a photo that is set shows behind the lock.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    /**
     * The same store id as SETTINGS in the time-password tests; only nc is reset and set here.
     */
    private static final String REMOTE_SETTINGS = "w8tyqcd0ztdjf2pbq2hwfx73zocl0uw3psetad6lzykmw4rjkb";
    /**
     * Resolved against the working directory of the test run.
     */
    private static final File IMAGES = new File("stubs/photos/images");

    /**
     * Replaced by serveManyPhotos and by the retry test; stopServer stops whichever server is
     * current.
     */
    private PhotoServer server;
    private AppActivity activity;

    @Before
    public void openWallpapers() throws Exception {
        // Both shared managers are reset, so no lock screen or ad from an earlier test remains.
        LockServiceTest.resetLockManager();
        AdsManager.instance = null;
        MMKV.mmkvWithID(REMOTE_SETTINGS).removeValuesForKeys(new String[] {"nc"});
        // Port 0 takes any free port, and baseUrl then gives the address that is stored under ws.
        server = new PhotoServer(IMAGES, 0);
        MMKV.mmkvWithID(AppSettings.STORE).encode("mm", "1234");
        MMKV.mmkvWithID(AppSettings.STORE).encode("ws", server.baseUrl());
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Lets the main screen settle before its wp entry is tapped.
        idle();
        ((ViewGroup) activity.findViewById(android.R.id.list)).findViewWithTag("wp").performClick();
        idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Lets the background loads finish, drawing the screen as the device would. */
    private void await(BooleanSupplier done) throws InterruptedException {
        // The decor view is drawn into one reused 720 by 1280 bitmap each round. There are up to
        // 200 rounds of a 25 ms sleep plus 300 ms of looper time.
        Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
            activity.getWindow().getDecorView().draw(new Canvas(frame));
        }
        assertTrue(done.getAsBoolean());
    }

    private WallpaperFragment search(String query) throws InterruptedException {
        ((SearchView) DialogBuilder.topFragment(activity).requireView().findViewById(R.id.search))
                .setQuery(query, true);
        idle();
        WallpaperFragment photos = (WallpaperFragment) DialogBuilder.topFragment(activity);
        // Done once a result exists and no load task is running.
        await(() -> photos.result != null && photos.loadTask == null);
        return photos;
    }

    private static String status(WallpaperFragment photos) {
        View empty = photos.requireView().findViewById(android.R.id.empty);
        // Null means the empty view is hidden, so the results are shown.
        return empty.getVisibility() == View.VISIBLE ? ((TextView) empty).getText().toString() : null;
    }

    /** Sets the photo on screen as the wallpaper, and gives the lock screen's pixel. */
    private int setAndLock() throws InterruptedException {
        View set = DialogBuilder.topFragment(activity).requireView().findViewById(R.id.set);
        // The set button must become visible before it is tapped.
        await(() -> set.getVisibility() == View.VISIBLE);
        set.performClick();
        idle();
        // Shows the lock screen directly, then waits until its image holds a bitmap.
        LockManager.get(activity).show(false);
        ImageView wallpaper = LockManager.get(activity).screen.findViewById(R.id.image);
        await(() -> wallpaper.getDrawable() instanceof BitmapDrawable);
        // Reads the pixel at 1,1 with alpha masked off, so only RGB is compared.
        return ((BitmapDrawable) wallpaper.getDrawable()).getBitmap().getPixel(1, 1) & 0xFFFFFF;
    }

    /** Near the colour: the wallpaper is kept as a JPEG. */
    private static void assertColour(int expected, int actual) {
        // Each of the three channels may differ by up to 6; for example 0x226E32 accepts a green
        // from 0x68 to 0x74.
        for (int shift = 0; shift < 24; shift += 8)
            assertEquals(expected >> shift & 0xFF, actual >> shift & 0xFF, 6);
    }

    @Test
    public void topicPhotoIsPreviewedAndSetBehindTheLock() throws InterruptedException {
        ViewGroup chips = DialogBuilder.topFragment(activity).requireView().findViewById(R.id.chips);
        View nature = null;
        // The nature chip is found by its text; the test fails if none matches.
        for (int i = 0; i < chips.getChildCount(); i++)
            if ("nature".contentEquals(((TextView) chips.getChildAt(i)).getText()))
                nature = chips.getChildAt(i);
        nature.performClick();
        idle();
        WallpaperFragment photos = (WallpaperFragment) DialogBuilder.topFragment(activity);
        await(() -> photos.result != null && photos.loadTask == null);
        // The nature topic yields two photos from the served folder.
        assertEquals(2, photos.result.items.size());

        RecyclerView grid = photos.requireView().findViewById(android.R.id.list);
        // The first grid child opens a preview of the remote image.
        grid.getChildAt(0).performClick();
        idle();
        assertTrue(DialogBuilder.topFragment(activity) instanceof RemoteImageFragment);
        assertColour(0x226E32, setAndLock());
        assertTrue("setting it closes the preview", DialogBuilder.topFragment(activity) instanceof WallpaperFragment);
    }

    /** Serves 35 lake photos instead of the topic images. */
    private void serveManyPhotos() throws Exception {
        server.stop();
        // 35 copies of one image are more than one page of 30, so a second page of 5 follows.
        File many = Files.createTempDirectory("photos").toFile();
        for (int i = 0; i < 35; i++)
            Files.copy(new File(IMAGES, "lake-blue.png").toPath(), new File(many, "lake-" + i + ".png").toPath());
        server = new PhotoServer(many, 0);
        // The new server has a new port, so ws must be rewritten before the next load.
        MMKV.mmkvWithID(AppSettings.STORE).encode("ws", server.baseUrl());
    }

    @Test
    public void searchPagesThroughTheResultsAndShowsWhenNothingMatches() throws Exception {
        serveManyPhotos();
        WallpaperFragment photos = search("lake");
        assertEquals(30, photos.result.items.size());
        // A full first page of 30 leaves a link to page 2.
        assertTrue(photos.result.nextPage.endsWith("&page=2"));
        RecyclerView grid = photos.requireView().findViewById(android.R.id.list);
        // Scrolling to the last item must bring the remaining five photos.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        idle();
        await(() -> photos.loadTask == null && photos.result.items.size() > 30);
        assertEquals(35, photos.result.items.size());
        // The last page leaves no next link, which ends the paging.
        assertNull(photos.result.nextPage);
        // The inner adapter counts 35 photos plus one footer; the grid's adapter wraps it.
        assertEquals("the photos and the footer", 36, ((AdRecyclerAdapter) grid.getAdapter()).innerAdapter.getItemCount());

        // Back returns to the search screen, so a new query can be typed.
        activity.onBackPressed();
        idle();
        assertEquals(activity.getString(R.string.wn), status(search("zebra")));
    }

    @Test
    public void withoutTheServerRetryLoadsOnceItRuns() throws Exception {
        // The port is kept, so the restarted server answers at the address already stored.
        int port = server.server.getAddress().getPort();
        server.stop();
        WallpaperFragment photos = search("beach");
        assertTrue(photos.result.failed);
        assertEquals(activity.getString(R.string.wf), status(photos));

        server = new PhotoServer(IMAGES, port);
        // Tapping the failure text retries the load.
        photos.requireView().findViewById(android.R.id.empty).performClick();
        await(() -> photos.loadTask == null && photos.result.items != null);
        // Only one served image matches beach.
        assertEquals(1, photos.result.items.size());
        assertNull(status(photos));
    }

    @Test
    public void ownPhotoFromThePickerIsSetBehindTheLock() throws Exception {
        DialogBuilder.topFragment(activity).requireView().findViewById(R.id.button).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(activity.getCacheDir(), "mine.png");
        // The picked photo is a file Uri to a copy of a served image.
        Files.copy(new File(IMAGES, "beach-sand.png").toPath(), photo.toPath());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();

        // A picked photo opens the pick preview, not the remote one.
        assertTrue(DialogBuilder.topFragment(activity) instanceof PickImageFragment);
        assertColour(0xE1C88C, setAndLock());
    }

    /** The grid asks for a native ad; once it has loaded it shows as a row after the first three photos. */
    @Test
    public void nativeAdRowShowsAmongThePhotos() throws Exception {
        serveManyPhotos();
        WallpaperFragment photos = search("lake");
        RecyclerView grid = photos.requireView().findViewById(android.R.id.list);
        // Waits until a view with the na id is inside the grid, then climbs to the row that is a
        // direct child of the grid.
        await(() -> grid.findViewById(R.id.na) != null);
        View row = grid.findViewById(R.id.na);
        while (row.getParent() != grid)
            row = (View) row.getParent();
        // Position 3 comes right after the photos at positions 0 to 2.
        assertEquals(3, grid.getChildAdapterPosition(row));
        assertEquals("Test ad", ((TextView) row.findViewById(R.id.na_headline)).getText().toString());
    }

    /**
     * The placement's first letter picks the network: a MAX native ad (M2), a MAX MREC (M) and a
     * TopOn native ad (T) each take the same row of the grid.
     */
    @Test
    public void otherNetworksNativeAdsTakeTheSameRow() throws Exception {
        serveManyPhotos();
        // Each pair gives a placement value and the simple class name that the loaded ad must
        // have.
        String[][] placements = {{"M2", "NativeAd2"}, {"M", "BannerAd"}, {"T", "NativeAd2"}};
        for (String[] placement : placements) {
            MMKV.mmkvWithID(REMOTE_SETTINGS).encode("nc", placement[0]);
            NativeAdCache ads = AdsManager.instance.nativeCache;
            // Clearing the native cache leaves no ad from the previous placement, so the one found
            // must come from the new value.
            ads.clearAll();
            WallpaperFragment photos = search("lake");
            RecyclerView grid = photos.requireView().findViewById(android.R.id.list);
            // The row at position 3 must hold a CardView, not just exist.
            await(() -> grid.findViewHolderForAdapterPosition(3) != null
                    && grid.findViewHolderForAdapterPosition(3).itemView instanceof CardView);
            NativeAd2 ad = ads.findNativeAdFor(photos);
            assertEquals(placement[0], ad.placementId);
            assertEquals("lanroro.applovin." + placement[1], ad.getClass().getName());
            // Back returns to the search screen for the next placement.
            activity.onBackPressed();
            idle();
        }
    }
}
