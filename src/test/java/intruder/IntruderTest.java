/*
 * Covers the intruder feature end to end on a gesture lock. Setup stores a gesture and turns "ir"
 * on, grants camera and notification permission, adds a front camera whose pictures come from
 * PictureCamera, and starts a fresh WorkManager. failUnlock passes the HOOK gesture, which the
 * lock refuses against the stored ZIGZAG, straight to the gesture pad's own listener and waits for
 * the capture thread. capture expects exactly one photo after three refusals. sendMail runs the
 * queued jobs in order, the device-token job first and then the mail job tagged with the photo's
 * path, until a message lands in the outbox. Because of the background work, most checks go
 * through await, which lets real threads run while advancing the main looper.
 */
package intruder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkManagerInitializer;
import androidx.work.impl.WorkManagerImpl;

import prefs.RemoteSettings;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import app.util.AppUtils;
import app.util.DialogBuilder;

import lock.LockManager;

import ls.gesture.AppActivity;
import ls.gesture.GestureLockTest;

import prefs.AppSettings;

import raldezo.core.LockServiceTest;
import raldezo.gesture.R;
import raldezo.intruder.EmailUtils;
import raldezo.intruder.FcmService;

/**
 * Intruder photos: taken after refused unlocks on the lock screen, notified, listed, viewed and
 * deleted, and mailed to the chosen address unless it bounced.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = IntruderTest.PictureCamera.class)
public class IntruderTest {

    /**
     * The address chosen in the account picker and expected as the message's recipient and as the
     * bounced address.
     */
    private static final String ADDRESS = "owner.person@gmail.com";

    /** A camera whose picture is a small red JPEG, as a device's camera hands one over. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * Robolectric fills this with the Camera object the shadow stands for, so the callback
         * gets the camera that the code under test opened.
         */
        @RealObject
        Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            // Only the jpeg callback is called, with the compressed bytes; the shutter and raw
            // callbacks are ignored. The native graphics mode set on the class makes compress
            // write real JPEG data here.
            Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            picture.eraseColor(0xFFCC3333);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    /** The work library starts as its startup provider starts it; an earlier test's is dropped. */
    public static void startWorkManager(Application app) throws ReflectiveOperationException {
        // Both the delegate and the static default instance are cleared, the latter by reflection,
        // so create builds a new instance bound to this test's application instead of finding the
        // previous one.
        WorkManagerImpl.setDelegate(null);
        Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        new WorkManagerInitializer().create(app);
    }

    private Application app;
    private AppActivity activity;

    @Before
    public void gestureLockWithIntruderOn() throws Exception {
        // Clears any lock screen held by the shared LockManager from an earlier test.
        LockServiceTest.resetLockManager();
        app = RuntimeEnvironment.getApplication();
        // A fresh WorkManager must exist before the activity starts, since taken photos queue mail
        // work.
        startWorkManager(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS);
        // The shadow camera list gets one front-facing camera at index 0, so the capture has a
        // front camera to open.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // A saved gesture makes the lock a gesture lock, so failUnlock finds a gesture pad on it.
        GestureLibrary stored = GestureLibraries.fromFile(new File(app.getFilesDir(), "gstreu"));
        stored.addGesture("g", GestureLockTest.ZIGZAG);
        assertTrue(stored.save());
        // "ir" set to true turns intruder photos on; the refusal test later sets it to false
        // through AppSettings.
        MMKV.mmkvWithID(AppSettings.STORE).encode("ir", true);
        // the mail service's identity, as the remote settings hold it
        MMKV.mmkvWithID(RemoteSettings.STORE).encode("ii", "us-east-1:12345678-1234-1234-1234-123456789012");
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle(0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis + 300));
    }

    /**
     * Tries up to 100 times. Each round sleeps 20 ms of real time for background threads and then
     * runs 400 ms of main-looper time, so it waits about 2 s of wall time at most before the final
     * assert fails.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Draws a wrong gesture on the lock screen the given number of times. */
    private void failUnlock(int times) throws Exception {
        LockManager.get(app).show(false);
        idle(0);
        GestureOverlayView pad = LockManager.get(app).screen.findViewById(R.id.gesture);
        // The listener list is private in GestureOverlayView, so it is read by reflection. Its
        // first listener, the lock's, then gets the gesture directly, with no touch events.
        Field field = GestureOverlayView.class.getDeclaredField("mOnGesturePerformedListeners");
        field.setAccessible(true);
        GestureOverlayView.OnGesturePerformedListener listener =
                ((List<GestureOverlayView.OnGesturePerformedListener>) field.get(pad)).get(0);
        for (int i = 0; i < times; i++) {
            listener.onGesturePerformed(pad, GestureLockTest.HOOK);
            idle(0);
        }
        // the camera's second of preview
        idle(1000);
        // The test treats a null AppUtils.intruderThread as the capture having finished and the
        // photo being written.
        await(() -> AppUtils.intruderThread == null);
    }

    /** The photo, once taken and saved. */
    private String capture() throws Exception {
        failUnlock(3);
        List<String> photos = AppUtils.listScreenshotFiles(app);
        assertEquals(1, photos.size());
        return photos.get(0);
    }

    private WorkInfo work(String tag) throws Exception {
        // Blocks on the future and takes the first WorkInfo with the tag; an empty list throws,
        // which the await callers wrap.
        return WorkManager.getInstance(app).getWorkInfosByTag(tag).get().get(0);
    }

    /** Runs the queued mail work, the token first, as the system does once online. */
    private File[] sendMail(String photo) throws Exception {
        WorkInfo token = work(EmailUtils.DeviceTokenWorker.class.getName());
        // Starting the token job by its id runs it now. The mail job waits on this one, and "dt"
        // appears in the remote settings once the job is done.
        WorkManagerImpl.getInstance(app).startWork(token.getId().toString());
        await(() -> MMKV.mmkvWithID(RemoteSettings.STORE).decodeString("dt", null) != null);
        File outbox = new File(app.getFilesDir(), "outbox");
        await(() -> {
            try {
                WorkInfo mail = work(photo);
                // The mail job is started only from ENQUEUED. The check repeats each round until
                // the job has finished or the outbox directory exists.
                if (mail.getState() == WorkInfo.State.ENQUEUED)
                    WorkManagerImpl.getInstance(app).startWork(mail.getId().toString());
                return mail.getState().isFinished() || outbox.exists();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        File[] sent = outbox.listFiles();
        // listFiles gives null when the outbox was never made, so the caller gets an empty array
        // and its length check reports 0.
        return sent == null ? new File[0] : sent;
    }

    @Test
    public void refusedUnlocksTakeANotifiedPhotoOnlyWhileIntruderIsOn() throws Exception {
        // Two refusals fall short of a photo; capture's three then take exactly one.
        failUnlock(2);
        assertTrue("two refusals take nothing", AppUtils.listScreenshotFiles(app).isEmpty());

        String photo = capture();
        assertTrue(new File(photo).length() > 0);
        await(() -> !shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // The notification's content intent carries the photo path as extra "ir", and starting the
        // activity with it opens the photos screen.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(photo, open.getStringExtra("ir"));
        AppActivity opened = Robolectric.buildActivity(AppActivity.class, open).setup().get();
        idle(0);
        assertTrue(DialogBuilder.topFragment(opened) instanceof IntruderPhotosFragment);

        // The photo is removed first, so the empty list afterwards shows that nothing new was
        // taken.
        new File(photo).delete();
        AppSettings.putBoolean("ir", false);
        failUnlock(3);
        assertTrue("intruder off takes nothing", AppUtils.listScreenshotFiles(app).isEmpty());
    }

    @Test
    public void photosAreListedViewedAndDeleted() throws Exception {
        File dir = new File(AppUtils.getScreenshotDirectory());
        assertTrue(dir.mkdirs());
        // The file names and last-modified times are 100000 ms apart, so the two photos have a
        // fixed order.
        File older = new File(dir, "1700000000000.jpg");
        File newer = new File(dir, "1700000100000.jpg");
        for (File photo : new File[]{older, newer}) {
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        older.setLastModified(1700000000000L);
        newer.setLastModified(1700000100000L);

        ((ViewGroup) activity.findViewById(android.R.id.list)).findViewWithTag("ir").performClick();
        idle(0);
        assertTrue(DialogBuilder.topFragment(activity) instanceof IntruderSettingsFragment);
        // The settings screen's button leads to the photo grid, whose adapter is filled in the
        // background; hence the await.
        DialogBuilder.topFragment(activity).requireView().findViewById(R.id.button).performClick();
        idle(0);
        IntruderPhotosFragment photos = (IntruderPhotosFragment) DialogBuilder.topFragment(activity);
        await(() -> photos.getPhotoAdapter() != null);
        RecyclerView grid = photos.recyclerView;
        assertEquals(2, photos.getPhotoAdapter().getItemCount());

        grid.getChildAt(0).performClick();
        idle(0);
        assertTrue(DialogBuilder.topFragment(activity) instanceof PhotoViewerFragment);
        activity.onBackPressed();
        idle(0);

        await(() -> photos.recyclerView.getChildCount() == 2);
        photos.recyclerView.getChildAt(0).performLongClick();
        // A long click starts selection with that item, so only index 0 is selected.
        assertTrue(photos.selection.get(0));
        assertFalse(photos.selection.get(1));
        photos.getPhotoAdapter().onActionItemClicked(photos.actionMode,
                new org.robolectric.fakes.RoboMenuItem(R.string.amd));
        // Deleting hands the selected paths to the media scanner. Only newer was handed over, so
        // the grid lists the newer photo first.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(newer.getPath()));
        assertFalse(ShadowMediaScannerConnection.getSavedPaths().contains(older.getPath()));

        // the system asks the user, deletes the file and answers
        assertTrue(newer.delete());
        // The result for request code 30 with RESULT_OK makes the grid reload: the older photo
        // remains and the action mode ends.
        photos.onActivityResult(30, Activity.RESULT_OK, null);
        assertEquals(1, photos.getPhotoAdapter().getItemCount());
        assertEquals(older.getPath(), photos.getPhotoAdapter().paths.get(0));
        assertNull("selection ended", photos.actionMode);
    }

    @Test
    public void photoIsMailedToTheChosenAddress() throws Exception {
        ((ViewGroup) activity.findViewById(android.R.id.list)).findViewWithTag("ir").performClick();
        idle(0);
        IntruderSettingsFragment settings = (IntruderSettingsFragment) DialogBuilder.topFragment(activity);
        // Answers the account picker's request 1 with ADDRESS as the chosen account name, which
        // becomes the intruder address.
        settings.onActivityResult(1, Activity.RESULT_OK,
                new Intent().putExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME, ADDRESS));
        idle(0);

        String photo = capture();
        File[] sent = sendMail(photo);
        assertEquals(1, sent.length);
        MimeMessage message;
        try (FileInputStream in = new FileInputStream(sent[0])) {
            // The outbox file is a full MIME message, so it is parsed with a plain JavaMail
            // session and checked field by field.
            message = new MimeMessage(Session.getInstance(new Properties()), in);
        }
        assertEquals(ADDRESS, message.getRecipients(Message.RecipientType.TO)[0].toString());
        assertEquals(app.getString(R.string.irt), message.getSubject());
        // Part 1 is the attachment, after the body at index 0; its decoded bytes must match the
        // photo file's length.
        Part attachment = ((Multipart) message.getContent()).getBodyPart(1);
        assertEquals(new File(photo).getName(), attachment.getFileName());
        assertEquals(new File(photo).length(), attachment.getInputStream().readAllBytes().length);
        // The X-dt header must be present and non-empty.
        assertTrue(message.getHeader("X-dt")[0].length() > 0);
    }

    @Test
    public void bouncedAddressIsNotMailed() throws Exception {
        RemoteSettings.setIntruderEmail(activity, ADDRESS);
        String photo = capture();
        // The mail job starts BLOCKED, waiting on the token job, which has not run.
        assertEquals(WorkInfo.State.BLOCKED, work(photo).getState());

        Intent bounce = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("eb", ADDRESS)
                .putExtra("google.message_id", "1");
        // A Firebase messaging event with the address under "eb" is delivered to FcmService as the
        // platform would deliver it.
        Robolectric.buildService(FcmService.class, bounce).create().startCommand(0, 1);
        // The bounce clears the selected address, adds it to the remote "eb" value and cancels the
        // queued mail, so nothing reaches the outbox.
        assertNull(AppUtils.getSelectedEmail(AppUtils.loadEntries(app)));
        assertTrue(MMKV.mmkvWithID(RemoteSettings.STORE).decodeString("eb", "").contains(ADDRESS));
        await(() -> {
            try {
                return work(photo).getState() == WorkInfo.State.CANCELLED;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertFalse(new File(app.getFilesDir(), "outbox").exists());
    }
}
