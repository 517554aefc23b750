/*
 * Holds the application context for the app-wide manager.
 */
package manager;

import android.content.Context;

/**
 * The app-wide manager, created once per process by LockerApp.initialize.
 */
public final class AppManager {

    /**
     * Null until it is assigned from outside; this class never sets it.
     */
    public static AppManager instance;

    public final Context context;

    public AppManager(Context context) {
        this.context = context.getApplicationContext();
    }
}
