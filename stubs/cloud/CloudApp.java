// Stand-in for Firebase's app object (FirebaseApp), which is not served here: it keeps the
// application context and hands out the one component the app asks for, the crash reporter.
package cloud;

import android.content.Context;

import crash.CrashReporter;

public class CloudApp {

    private static CloudApp instance;

    public final Context context;
    private final CrashReporter crashReporter;

    private CloudApp(Context context) {
        this.context = context;
        crashReporter = new CrashReporter(this);
    }

    public static synchronized CloudApp initialize(Context context) {
        if (instance == null) {
            instance = new CloudApp(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized CloudApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default CloudApp is not initialized in this process.");
        }
        return instance;
    }

    public <T> T getComponent(Class<T> type) {
        return type.isInstance(crashReporter) ? type.cast(crashReporter) : null;
    }

    /**
     * Empty here: this stub has no delete, so it never throws, unlike FirebaseApp, which throws
     * IllegalStateException once the app is deleted.
     */
    public void checkNotDeleted() {
    }
}
