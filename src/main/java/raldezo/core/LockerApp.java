/*
 * Sets up the state that every entry point needs through the idempotent static initialize: the
 * debug flag, the fragment animations, the cloud components, MMKV storage, the Picasso image
 * loader and the AppManager singleton. Activities and the lock service call it too, because their
 * process may start without the Application having done it. The Application's onCreate runs it and
 * then, in debuggable builds, switches off crash-report collection. Last, it applies the saved
 * night mode. createHost chooses the LockHost implementation that answers password and wallpaper
 * questions.
 */
package raldezo.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import cloud.CloudApp;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.tencent.mmkv.MMKV;

import common.LockState;

import crash.CrashReporter;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import manager.AppManager;

import raldezo.gesture.R;

import reporting.CollectionArbiter;
import reporting.ReportingCore;

import splits.PackageReader;
import splits.SplitChecker;
import splits.SplitState;

import app.quarirel.NightModePickerFragment;
import app.util.AppUtils;
import util.Config;

public class LockerApp extends Application {

    public static final int NONE = 0;

    /**
     * Initializes the components shared by the app's processes.
     *
     * @param context the context
     * @return true if initialized, and false if not.
     */
    public static boolean initialize(Context context) {
        // The debug flag is taken from the installed application's flags, not from a build
        // constant.
        boolean debuggable =
                (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        Config.debug = debuggable;

        // Config.animations holds the enter and exit animations, and then their reverse pair, in
        // this order.
        Config.animations = new int[]{
                R.anim.slide_in, R.anim.slide_out,
                R.anim.slide_out_reverse, R.anim.slide_in_reverse
        };

        CloudApp.initialize(context);
        // A null root directory means MMKV is not yet initialized in this process. This check is
        // what makes repeated calls cheap.
        if (MMKV.getRootDir() == null) {
            try {
                MMKV.initialize(context);
            } catch (UnsatisfiedLinkError e) {
                // The native library can be missing from an incomplete install
                if (new SplitChecker(context, Runtime.getRuntime(),
                        new PackageReader(context, context.getPackageManager()),
                        SplitState.current).disableIfMissing()) {
                    // A missing native library in an incomplete split install disables the app and
                    // reports false, so onCreate stops before anything uses MMKV.
                    return false;
                }
                // Nothing is missing, so the error stands rather than a later MMKV call failing.
                throw e;
            }
            // Move the old shared preferences into MMKV
            String[] names = {"4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe",
                    "w8tyqcd0ztdjf2pbq2hwfx73zocl0uw3psetad6lzykmw4rjkb"};
            // Each listed preference file is copied into the MMKV store of the same id and then
            // cleared. A later process start therefore imports an empty file and does not
            // overwrite newer MMKV values.
            for (String name : names) {
                SharedPreferences sharedPreferences = context.getSharedPreferences(name, 0);
                MMKV.mmkvWithID(name).importFromSharedPreferences(sharedPreferences);
                sharedPreferences.edit().clear().apply();
            }
        }

        // Picasso.get() throws when no instance can be provided; only then is a singleton built
        // with the OkHttp downloader and an LRU memory cache.
        try {
            Picasso.get();
        } catch (IllegalStateException notInitialized) {
            Context applicationContext = context.getApplicationContext();
            OkHttp3Downloader fetcher = new OkHttp3Downloader(applicationContext);
            LruCache cache = new LruCache(applicationContext);
            Picasso loader = new Picasso.Builder(applicationContext).downloader(fetcher)
                    .memoryCache(cache).build();
            Picasso.setSingletonInstance(loader);
        }

        // The manager is created once per process and kept in a static field.
        if (AppManager.instance == null) {
            AppManager.instance = new AppManager(context);
        }
        return true;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        if (!initialize(this)) {
            return;
        }

        // Only debuggable builds change the crash-reporting setting; the component must exist, or
        // startup fails with a NullPointerException.
        if (Config.debug) {
            CrashReporter crashReporter = CloudApp.getInstance().getComponent(CrashReporter.class);
            if (crashReporter == null) {
                throw new NullPointerException("FirebaseCrashlytics component is not present.");
            }
            // Turn off crash collection for debuggable builds
            ReportingCore core = crashReporter.core;
            // Because enabled is FALSE here, every enabled != null branch is taken: the manifest
            // value is not consulted, collectionEnabled becomes false and false is written to the
            // preferences.
            Boolean enabled = Boolean.FALSE;
            CollectionArbiter arbiter = core.arbiter;
            synchronized (arbiter) {
                if (enabled != null) {
                    arbiter.setInManifest = false;
                }
                Boolean value;
                if (enabled != null) {
                    value = enabled;
                } else {
                    CloudApp app = arbiter.app;
                    app.checkNotDeleted();
                    value = arbiter.readManifestValue(app.context);
                }
                arbiter.collectionEnabled = value;
                SharedPreferences.Editor editor = arbiter.preferences.edit();
                if (enabled != null) {
                    editor.putBoolean("firebase_crashlytics_collection_enabled", false);
                } else {
                    editor.remove("firebase_crashlytics_collection_enabled");
                }
                editor.apply();
                // Under the task lock, the enabled task is resolved or reset to match
                // isCollectionEnabled(). When collection reads as off and the task was already
                // resolved, a new unresolved task replaces it.
                synchronized (arbiter.taskLock) {
                    if (arbiter.isCollectionEnabled()) {
                        if (!arbiter.taskResolved) {
                            arbiter.enabledTask.trySetResult(null);
                            arbiter.taskResolved = true;
                        }
                    } else if (arbiter.taskResolved) {
                        arbiter.enabledTask = new TaskCompletionSource<>();
                        arbiter.taskResolved = false;
                    }
                }
            }
        }

        // The stored "dn" value, default 0, picks the night mode; it is read from the same MMKV
        // store that was migrated above.
        NightModePickerFragment.applyNightMode(MMKV.mmkvWithID("4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe").decodeInt("dn", 0));
    }

    /**
     * An empty R.string.dnm gives the built-in host. Otherwise the class q.r.AppDynamic is loaded
     * by reflection, and any failure to load or create it is rethrown as a RuntimeException.
     */
    public static LockHost createHost(Context context) {
        if (TextUtils.isEmpty(context.getString(R.string.dnm))) {
            return new DefaultLockHost();
        } else {
            try {
                Class<?> clazz = Class.forName("q.r." + "AppDynamic");
                return (LockHost) AppUtils.newInstance(clazz, new Object[0]);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static final class DefaultLockHost implements LockHost {

        @Override
        public final boolean hasPassword(Context context) {
            return LockState.hasPassword();
        }

        @Override
        public final void showWallpaper(ImageView imageView, String type, int wid) {
            ColorDrawable d;
            // For type "c", wid is a colour; for "d", it is a drawable resource id. Any other
            // type, including null, shows the theme's colorPrimary.
            if ("c".equals(type)) {
                d = new ColorDrawable(wid);
            } else if ("d".equals(type)) {
                imageView.setImageResource(wid);
                return;
            } else {
                d = new ColorDrawable(AppUtils.getThemeColor(imageView.getContext(),
                        R.attr.colorPrimary));
            }
            imageView.setImageDrawable(d);
        }
    }

    public interface LockHost {
        boolean hasPassword(Context context);

        void showWallpaper(ImageView imageView, String type, int wid);
    }
}
