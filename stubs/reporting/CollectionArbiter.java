// Stand-in for the Crashlytics data-collection switch (DataCollectionArbiter), which is not
// served here. The switch is kept in the "com.google.firebase.crashlytics" preferences.
package reporting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.TaskCompletionSource;

import cloud.CloudApp;

public class CollectionArbiter {

    public final CloudApp app;
    public final SharedPreferences preferences;
    public final Object taskLock = new Object();
    public TaskCompletionSource<Void> enabledTask = new TaskCompletionSource<>();
    public boolean taskResolved;
    public boolean setInManifest;
    public Boolean collectionEnabled;

    /**
     * Unlike Crashlytics, enabledTask is never completed and taskResolved stays false, even when
     * collection is on.
     */
    public CollectionArbiter(CloudApp app) {
        this.app = app;
        preferences = app.context.getSharedPreferences("com.google.firebase.crashlytics", 0);
        if (preferences.contains("firebase_crashlytics_collection_enabled")) {
            collectionEnabled = preferences.getBoolean("firebase_crashlytics_collection_enabled", true);
        } else {
            collectionEnabled = readManifestValue(app.context);
        }
    }

    public Boolean readManifestValue(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null
                    && info.metaData.containsKey("firebase_crashlytics_collection_enabled")) {
                setInManifest = true;
                return info.metaData.getBoolean("firebase_crashlytics_collection_enabled");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        setInManifest = false;
        return null;
    }

    public synchronized boolean isCollectionEnabled() {
        // An unset switch counts as on; Crashlytics instead uses the app's data-collection
        // default.
        return collectionEnabled == null || collectionEnabled;
    }
}
