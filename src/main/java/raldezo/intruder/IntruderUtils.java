/*
 * Collects the helpers for the intruder-photo feature: which runtime permissions it needs on the
 * running API level, whether it is ready to use, which page to open for it, its broadcast action
 * names, and loading a saved photo. showIntruderPage reads a cached file, decodes it into a JSON
 * array and opens the info page for the selected email if one is found. Otherwise it opens the
 * settings page when the feature is ready, or the plain intruder page. loadIntruderPhoto parks its
 * Picasso target in a static field until clearTarget drops it.
 */
package raldezo.intruder;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import app.util.DialogBuilder;
import app.util.AppUtils;

import intruder.IntruderFragment;
import intruder.IntruderInfoFragment;
import intruder.IntruderPhotoTarget;
import intruder.IntruderSettingsFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import links.AppLinks;

import org.json.JSONArray;
import org.json.JSONException;

import prefs.AppSettings;

import raldezo.core.LockerApp;

import storage.CacheFiles;


public class IntruderUtils {

    /**
     * Picasso keeps only a weak reference to a Target, so this field holds the latest one
     * strongly; without it the target could be collected before the photo arrives.
     */
    @Keep
    private static Target gTarget;

    public static void clearTarget() {
        gTarget = null;
    }

    public static String[] getBasePermissions() {
        // On API 30 and later only the camera is requested; below that, writing to external
        // storage is requested as well.
        if (Build.VERSION.SDK_INT >= 30)
            return new String[]{Manifest.permission.CAMERA};
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static String[] getRequiredPermissions() {
        // From API 33 the notification permission is added to the camera one.
        if (Build.VERSION.SDK_INT >= 33)
            return new String[]{Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS};
        return getBasePermissions();
    }

    /**
     * Needs all three: the "ir" setting on (default off), a password on the host, and the base
     * permissions granted; the notification permission is not checked here.
     */
    public static boolean hasIntruderRequirements(Context context) {
        return AppSettings.getBoolean("ir", false)
                && LockerApp.createHost(context).hasPassword(context)
                && AppUtils.hasPermissions(context, getBasePermissions());
    }

    public static void showIntruderPage(FragmentActivity activity) {
        // Stays null unless the cached file yields a JSON array with a selected email.
        String selectedEmail = null;
        try {
            String content = null;
            try {
                // A null or missing file, or an IOException while reading, leaves content null, so
                // the page is chosen without an email.
                final File file = CacheFiles.openCacheFile(activity, "20248691186507166264478445632686");
                if (file != null && file.exists())
                    content = AppUtils.readStream(new FileInputStream(file));
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(content)) {
                // The stored text is decoded twice, first by AppLinks and then from Base64, to get
                // the JSON text.
                final String base64 = AppLinks.decode(content);
                content = new String(Base64.decode(base64, Base64.DEFAULT));
            }
            // Malformed JSON is swallowed, leaving selectedEmail null.
            if (!TextUtils.isEmpty(content))
                selectedEmail = AppUtils.getSelectedEmail(new JSONArray(content));
        } catch (JSONException ignored) {}

        final Fragment target;
        // A selected email takes priority over the setup check.
        if (!TextUtils.isEmpty(selectedEmail)) {
            target = new IntruderInfoFragment();
            DialogBuilder.putArgument(target, "e", selectedEmail);
        } else if (hasIntruderRequirements(activity)) {
            target = new IntruderSettingsFragment();
        } else {
            target = new IntruderFragment();
        }
        new DialogBuilder(activity).show(false, target);
    }

    /** Broadcast when an intruder photo is added; its "path" extra names it. */
    public static String getAddedAction(Context context) {
        return context.getPackageName() + ".action.INTRUDER_ADDED";
    }

    /** Broadcast when an intruder photo is removed; its "path" extra names it. */
    public static String getRemovedAction(Context context) {
        return context.getPackageName() + ".action.INTRUDER_REMOVED";
    }

    /** The time the photo was taken: its file is named by it. */
    public static long getCaptureTime(String path) {
        // Only a trailing ".jpg" is stripped, so "/dir/123456.jpg" gives 123456, while a name like
        // "a.png" throws NumberFormatException.
        return Long.parseLong(new File(path).getName().replaceFirst("\\.jpg$", ""));
    }

    public static void loadIntruderPhoto(Context context, String path) {
        final RequestCreator creator = Picasso.get().load(new File(path));
        // The memory cache is neither read nor written, so a file replaced at the same path is
        // loaded again from disk.
        creator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
        // The new target replaces any earlier one in gTarget before the load starts.
        creator.into(gTarget = new IntruderPhotoTarget(context, path));
    }

}
