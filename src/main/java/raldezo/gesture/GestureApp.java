package raldezo.gesture;

import android.app.Application;
import android.content.Context;

import manager.AppManager;

/**
 * Another version's Application, on the program's app-wide manager (which holds no billing or
 * modules: the program's AdsManager makes the billing). The manifest names raldezo.core.LockerApp.
 */
public class GestureApp extends Application {

    /**
     * Does nothing once AppManager.instance is set, so repeated calls are harmless.
     */
    public static void initialize(Context context){
        if(AppManager.instance == null){
            // The manager keeps the application context, never an activity.
            context = context.getApplicationContext();
            if(AppManager.instance == null){
                AppManager.instance = new AppManager(context);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initialize(this);
    }
}
