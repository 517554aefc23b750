/*
 * Runs an intruder capture on its own HandlerThread. onFailedUnlock counts refused unlocks and, at
 * the threshold, capture starts the thread, registers it in AppUtils.intruderThread and posts open
 * to its looper. open finds the front camera, starts an unseen preview and takes the picture a
 * second later. onPictureTaken saves the JPEG, hands the path to the main thread and schedules the
 * mail. quitLooper ends every path, releasing the camera and clearing AppUtils.intruderThread,
 * which allows only one capture at a time.
 */
package intruder;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;

import app.util.AppUtils;

import raldezo.intruder.EmailUtils;
import raldezo.intruder.IntruderUtils;

/**
 * Takes the intruder photo. After FAILURES refused unlocks in a row on the lock screen, while the
 * intruder photos are on and allowed, the front camera takes a picture on this thread; the photo
 * is saved among the intruder photos under its capture time, notified, added to a photo list on
 * screen and mailed.
 */
public final class IntruderCaptureThread extends HandlerThread implements Camera.PictureCallback {

    /** Refused unlocks in a row that take a photo. */
    public static final int FAILURES = 3;

    /**
     * Shared by all instances and reset by a capture or a successful unlock. It lives only in
     * memory.
     */
    private static int failures;

    public final Context context;
    public Camera camera;

    public IntruderCaptureThread(Context context) {
        super("intruder");
        this.context = context.getApplicationContext();
    }

    /** A refused unlock on the lock screen. */
    public static void onFailedUnlock(Context context) {
        // The order of the tests matters: with the requirements unmet, the count is not touched.
        // Trace: the first and second refusals make the count 1 and 2 and return. The third makes
        // it 3, passes, resets it to 0 and captures. If a capture is still running at that point,
        // the count stays at 3 and the next refusal tries again.
        if (!IntruderUtils.hasIntruderRequirements(context) || ++failures < FAILURES
                || AppUtils.intruderThread != null)
            return;
        failures = 0;
        capture(context);
    }

    /** Takes a photo now, unless one is being taken. */
    public static void capture(Context context) {
        if (AppUtils.intruderThread != null)
            return;
        IntruderCaptureThread thread = new IntruderCaptureThread(context);
        AppUtils.intruderThread = thread;
        thread.start();
        // getLooper blocks until the started thread has its looper, so the post cannot be lost.
        // open then runs on the capture thread, and the camera it opens delivers its callbacks to
        // that thread's looper.
        new Handler(thread.getLooper()).post(thread::open);
    }

    /** An unlock starts the count again. */
    public static void onUnlock() {
        failures = 0;
    }

    /** Opens the front camera and takes the picture after a second of preview, once the light has settled. */
    private void open() {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // The loop stops at the first front-facing camera. With none, camera stays null and
            // the thread is shut down below.
            for (int id = 0; id < Camera.getNumberOfCameras() && camera == null; id++) {
                Camera.getCameraInfo(id, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                    camera = Camera.open(id);
            }
            if (camera == null) {
                quitLooper();
                return;
            }
            // The old camera API needs a preview target and a running preview before takePicture.
            // An unseen SurfaceTexture serves, so nothing is drawn on screen.
            camera.setPreviewTexture(new SurfaceTexture(10));
            camera.startPreview();
            // Only the JPEG callback is passed, so onPictureTaken receives compressed JPEG bytes.
            new Handler(getLooper()).postDelayed(() -> camera.takePicture(null, null, this), 1000);
        } catch (IOException | RuntimeException e) {
            AppUtils.recordException(e);
            quitLooper();
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        try {
            // Each file is named by its save time in milliseconds, so captures get distinct files
            // that sort by time.
            File photo = new File(AppUtils.getScreenshotDirectory(), System.currentTimeMillis() + ".jpg");
            AppUtils.writeBytes(data, photo, false);
            String path = photo.getPath();
            // Loading the photo and sending the broadcast run on the main thread, because this
            // callback runs on the capture thread. The broadcast's "p" extra carries the file
            // path.
            new Handler(Looper.getMainLooper()).post(() -> {
                IntruderUtils.loadIntruderPhoto(context, path);
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(new Intent("raldezo.intent.action.INTRUDER").putExtra("p", path));
            });
            EmailUtils.scheduleEmailWork(context, path);
        } catch (IOException e) {
            AppUtils.recordException(e);
        } finally {
            // Runs whether or not the save worked, so the camera is always released and a later
            // capture can start.
            quitLooper();
        }
    }

    /** Stops the capture thread, with its camera. */
    public static void quitLooper() {
        IntruderCaptureThread thread = AppUtils.intruderThread;
        if (thread == null)
            return;
        // The field is cleared first so that a new capture can begin. quitSafely lets messages
        // that are already due run before the looper stops; delayed ones are dropped.
        AppUtils.intruderThread = null;
        if (thread.camera != null)
            thread.camera.release();
        thread.quitSafely();
    }
}
