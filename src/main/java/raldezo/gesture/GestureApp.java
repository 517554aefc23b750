package raldezo.gesture;

import android.content.Context;

import base.BaseApp;
import core.AppManager;
import core.Module;
import primary.PrimaryModule;
import secondary.SecondaryModule;

import lanroro.iap.BillingManager;

public class GestureApp extends BaseApp {

    /**
     * Does nothing once AppManager.instance is set, so repeated calls are harmless.
     */
    public static void initialize(Context context){
        if(AppManager.instance == null){
            // The manager keeps the application context, never an activity.
            context = context.getApplicationContext();
            BillingManager billing = new BillingManager(context);
            Module[] modules = {new PrimaryModule(),new SecondaryModule()};
            if(AppManager.instance == null){
                AppManager.instance = new AppManager(context, billing, modules);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initialize(this);
    }
}
