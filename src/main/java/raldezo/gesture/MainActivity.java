package raldezo.gesture;

import android.content.Context;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;

import support.system.helper.Helper;
import support.data.app.CrashLogger;
import support.data.app.prefs.Prefs;

import shared.ui.gesture.GestureStore;
import shared.base.BaseActivity;

import java.io.File;
import java.io.IOException;

/**
 * Static helpers for the gesture settings and files kept under the "ui" preferences.
 */
public class MainActivity extends BaseActivity {

    /**
     * Holds the same key as the "slr" literals below. Changing one means changing all of them.
     */
    public static String gestureEnabledKey = "slr";

    /**
     * Turns gesture unlock on and moves the temp gesture file over the main one. The cached
     * library is dropped before loading, and the normalized gesture is added and saved. The stroke
     * count is stored as text. A write failure is only printed, and the in-memory count is still
     * set.
     */
    public static void saveGesture(Context context, Gesture gesture) {
        Prefs.putBoolean(context, "ui", "slr", true);
        File mainGestureFile = Helper.getFile("gesture", null, context);
        mainGestureFile.delete();
        File tempFile = Helper.getFile("gesture_temp", null, context);
        tempFile.renameTo(mainGestureFile);
        GestureStore.library = null;
        GestureLibrary library = GestureStore.load(context);
        GestureStore.library = library;
        library.addGesture("gesture", GestureStore.normalize(gesture));
        library.save();
        try {
            GestureStore.strokeCount = gesture.getStrokesCount();
            Helper.writeText(GestureStore.strokeCount+"", Helper.getFile("s0Tr6OKECNgjoEHMaZdb", null, context),
                    false, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes saveGesture: removes the flag, both files and the cached state, and also removes
     * "ges_sen".
     */
    public static void clearGesture(Context context) {
        Prefs.removeKeys(context, "ui", new String[]{"slr"});
        Helper.getFile("gesture", null, context).delete();
        GestureStore.library = null;
        Helper.getFile("s0Tr6OKECNgjoEHMaZdb", null, context).delete();
        GestureStore.strokeCount = 0;
        Prefs.removeKeys(context, "ui", new String[]{"ges_sen"});
    }

    public static String getErrorSound(Context context) {
        return Prefs.getString(context, "ui", "error_sound", null);
    }

    /**
     * The contains check lets a stored 0 be used instead of the theme colour.
     */
    public static int getGestureColor(Context context) {
        SharedPreferences p = Prefs.getPreferences(context, "ui");
        if (p.contains("gesture_color")) {
            return p.getInt("gesture_color", 0);
        }
        return context.getResources().getColor(R.color.colorTheme);
    }

    public static String getUnlockAnimation(Context context) {
        String animation = Prefs.getString(context, "ui", "unlock_animation", null);
        return animation == null ? context.getString(R.string.default_unlock_animation) : animation;
    }

    public static String getUnlockSound(Context context) {
        String sound = Prefs.getString(context, "ui", "unlock_sound", null);
        return sound == null ? context.getString(R.string.unlock_uri) : sound;
    }

    public static boolean isGestureHidden(Context context) {
        return Prefs.getBoolean(context, "ui", "hide_gesture", false);
    }

    public static boolean isGestureEnabled(Context context) {
        return Prefs.getBoolean(context, "ui", "slr", false);
    }

    public static boolean isSoundEnabled(Context context) {
        return Prefs.getBoolean(context, "ui", "enable_sound", true);
    }

    public static void migrateGestureFile(Context context) {
        File oldGesture = Helper.getFile("b9A9c8k1gr9ounD2Gd1U", null, context);
        // Runs only when the old file exists, so calls after the first do nothing.
        if (oldGesture.exists()) {
            oldGesture.renameTo(context.getFileStreamPath("WCBQ4wHqHp"));
        }
    }

    /**
     * Copies the old flag to "slr", defaulting to false when it is missing, and removes the old
     * key. Failures are reported, not thrown.
     */
    public static void migrateEnableGestureSetting(Context context) {
        try {
            SharedPreferences p = Prefs.getPreferences(context, "ui");
            boolean e = p.getBoolean("enable_gesture", false);
            p.edit().remove("enable_gesture").putBoolean("slr", e).apply();
        } catch (Throwable t) {
            CrashLogger.report(t);
        }
    }

    public static void migratePasswordLength(Context context) {
        SharedPreferences p = Prefs.getPreferences(context, "ui");
        int l = p.getInt("password_length", -1);
        // -1 marks a missing key. Once moved, later calls do nothing.
        if (l != -1) {
            p.edit().remove("password_length").putInt("pwd_length", l).apply();
        }
    }

    public static boolean isKeypadIconEnabled(Context context) {
        return Prefs.getBoolean(context, "ui", "keypad_icon", true);
    }
}
