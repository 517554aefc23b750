/*
 * Static helpers over the private "ui" preferences and files in the app's files directory. They
 * save and clear the unlock gesture, read sound, colour and animation settings with resource
 * fallbacks, and run one-time moves of older keys and files. The migrations make changes only
 * while the old key or file is present.
 */
package raldezo.gesture;

import android.content.Context;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;

import androidx.appcompat.app.AppCompatActivity;

import app.gesture.setup.GestureOverlayController;

import app.util.AppUtils;
import messaging.TaggedHolder;
import shared.ui.gesture.GestureStore;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Static helpers for the gesture settings and files kept under the "ui" preferences; the gesture
 * itself is kept in the program's store (shared.ui.gesture.GestureStore).
 */
public class MainActivity extends AppCompatActivity {

    private static SharedPreferences ui(Context context) {
        return context.getSharedPreferences("ui", Context.MODE_PRIVATE);
    }

    private static File file(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }

    /**
     * Holds the same key that the methods below write as the literal "slr".
     */
    public static String gestureEnabledKey = "slr";

    public static void saveGesture(Context context, Gesture gesture) {
        // The enabled flag is written before the files, so it is set even if a later file step
        // fails.
        ui(context).edit().putBoolean("slr", true).apply();
        File mainGestureFile = file(context, "gstreu");
        mainGestureFile.delete();
        File tempFile = file(context, "gesture_temp");
        // A gesture staged in the temporary file replaces the old gesture file; the old one is
        // deleted first so the rename has a free target.
        tempFile.renameTo(mainGestureFile);
        // The cached library is dropped before loading so the freshly renamed file is read, not a
        // stale copy.
        GestureStore.library = null;
        GestureLibrary library = GestureStore.load(context);
        GestureStore.library = library;
        // The gesture is normalized and stored under the single name "g", then saved to disk.
        library.addGesture("g", TaggedHolder.normalizeGesture(gesture));
        library.save();
        try {
            GestureStore.strokeCount = gesture.getStrokesCount();
            // The stroke count is cached in memory and also written to its file as decimal text.
            // Write errors are only printed, leaving the gesture itself saved.
            AppUtils.writeBytes((GestureStore.strokeCount + "").getBytes(StandardCharsets.UTF_8),
                    file(context, "s0Tr6OKECNgjoEHMaZdb"), false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void clearGesture(Context context) {
        // Undoes saveGesture: flag, gesture file, cached library, stroke-count file and in-memory
        // count. The "ges_sen" setting is removed too.
        ui(context).edit().remove("slr").apply();
        file(context, "gstreu").delete();
        GestureStore.library = null;
        file(context, "s0Tr6OKECNgjoEHMaZdb").delete();
        GestureStore.strokeCount = 0;
        ui(context).edit().remove("ges_sen").apply();
    }

    public static String getErrorSound(Context context) {
        return ui(context).getString("error_sound", null);
    }

    public static int getGestureColor(Context context) {
        SharedPreferences p = ui(context);
        // Checking contains() lets a stored 0 be honoured instead of being replaced by the primary
        // colour.
        if (p.contains("gesture_color")) {
            return p.getInt("gesture_color", 0);
        }
        return context.getResources().getColor(R.color.primary);
    }

    public static String getUnlockAnimation(Context context) {
        String animation = ui(context).getString("unlock_animation", null);
        return animation == null ? context.getString(R.string.default_unlock_animation) : animation;
    }

    public static String getLockSound(Context context) {
        String sound = ui(context).getString("lock_sound", null);
        return sound == null ? context.getString(R.string.lock_uri) : sound;
    }

    public static String getUnlockSound(Context context) {
        String sound = ui(context).getString("unlock_sound", null);
        return sound == null ? context.getString(R.string.unlock_uri) : sound;
    }

    public static boolean isGestureHidden(Context context) {
        return ui(context).getBoolean("hide_gesture", false);
    }

    /** A gesture in the program's store, wherever it was set. */
    public static boolean isGestureEnabled(Context context) {
        return GestureOverlayController.hasStoredGesture(context);
    }

    public static boolean isSoundEnabled(Context context) {
        return ui(context).getBoolean("enable_sound", true);
    }

    public static void migrateGestureFile(Context context) {
        File oldGesture = file(context, "b9A9c8k1gr9ounD2Gd1U");
        if (oldGesture.exists()) {
            // Does nothing when the old file is absent, so repeated calls are harmless.
            oldGesture.renameTo(context.getFileStreamPath("WCBQ4wHqHp"));
        }
    }

    /**
     * Copies the old flag to "slr" and removes the old key. Once moved, later calls do nothing.
     * Failures are reported, not thrown.
     */
    public static void migrateEnableGestureSetting(Context context) {
        try {
            SharedPreferences p = ui(context);
            boolean e = p.getBoolean("enable_gesture", false);
            if (p.contains("enable_gesture"))
                p.edit().remove("enable_gesture").putBoolean("slr", e).apply();
        } catch (Throwable t) {
            AppUtils.recordException(t);
        }
    }

    public static void migratePasswordLength(Context context) {
        SharedPreferences p = ui(context);
        // -1 marks the old key as absent. Once moved to "pwd_length" the old key is removed, so
        // later calls do nothing.
        int l = p.getInt("password_length", -1);
        if (l != -1) {
            p.edit().remove("password_length").putInt("pwd_length", l).apply();
        }
    }

    /** The length of a new password; migratePasswordLength moved it to "pwd_length". */
    public static int getPasswordLength(Context context) {
        return ui(context).getInt("pwd_length", 4);
    }

    public static boolean isKeypadIconEnabled(Context context) {
        // Defaults to true, so the PIN/gesture toggle icon changes image unless turned off.
        return ui(context).getBoolean("keypad_icon", true);
    }
}
