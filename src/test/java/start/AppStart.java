/*
 * Runs the app under Robolectric on a 360 by 640 dp xhdpi screen, driven by system properties, and
 * reports what it shows. start applies optional qualifiers, stored settings and intent extras. It
 * then either hands off to startService or builds the chosen activity, saves its decor view as a
 * PNG, and prints its visible texts and those of a showing dialog. startService follows the chain
 * of services started in turn and saves every window they add.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.FileOutputStream;

import prefs.AppSettings;

/**
 * Starts the app as Android would: the application from the manifest, then an activity (the
 * launcher, or -Dactivity=name) or a service (-Dservice=name) with -Dextras=key=value;key2=value2. -Dsettings=key=value;...
 * stores values in the app's main settings first, as an earlier run would have. It saves the
 * screen to -Dout (target/start.png) and prints the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Extra qualifiers are added on top of the class's own, because of the leading plus.
        if (!System.getProperty("qualifiers", "").isEmpty())
            RuntimeEnvironment.setQualifiers("+" + System.getProperty("qualifiers"));
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        // An empty activity name falls back to the manifest's launch intent; a service run reuses
        // this intent and replaces only its class.
        Intent intent = name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name);
        // Settings are written before anything starts. key=value stores the string value under
        // key. Parts with no equals sign, or starting with one, are skipped, and a value may hold
        // more equals signs because only the first one splits.
        for (String pair : System.getProperty("settings", "").split(";")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                MMKV.mmkvWithID(AppSettings.STORE).encode(pair.substring(0, at), pair.substring(at + 1));
            }
        }
        for (String pair : System.getProperty("extras", "").split(";")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                String value = pair.substring(at + 1);
                // Whole numbers, optionally negative, go in as int extras: n=5 puts the int 5 and
                // n=abc the string abc; a number too large for an int throws.
                if (value.matches("-?\\d+")) {
                    intent.putExtra(pair.substring(0, at), Integer.parseInt(value));
                } else {
                    intent.putExtra(pair.substring(0, at), value);
                }
            }
        }
        // When a service is requested, no activity is built at all.
        if (!System.getProperty("service", "").isEmpty()) {
            startService(context, intent.setClassName(context, System.getProperty("service")));
            return;
        }
        // The class named by the intent's component is loaded and must be an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the work posted during setup, so the saved screen shows its settled state.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        String out = save(root);
        // Finishing is reported because an activity that closes at once still has its screen
        // saved.
        System.out.println("Started " + type.getName() + (activity.isFinishing() ? " (finishing)" : "")
                + ", screen saved to " + out);
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked, and only while it shows.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog on top:");
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    /**
     * Starts the service with the intent, sends it the system's -Dbroadcast=action;action2, starts
     * the services that it starts in turn, and prints the windows that they show over every app.
     */
    private static void startService(Context context, Intent intent) throws Exception {
        // Creates the service and delivers one start command with flags 0 and start id 1.
        Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class),
                intent).create().startCommand(0, 1);
        System.out.println("Started " + intent.getComponent().getClassName());
        // Broadcasts go out after the service has started, so receivers it registered on create or
        // start get them.
        for (String action : System.getProperty("broadcast", "").split(";")) {
            if (!action.isEmpty()) {
                context.sendBroadcast(new Intent(action));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // Each queued service is taken off and started the same way, so a chain of any length runs
        // until none is left.
        while ((next = shadowOf((Application) context).getNextStartedService()) != null) {
            Robolectric.buildService(Class.forName(next.getComponent().getClassName()).asSubclass(Service.class),
                    next).create().startCommand(0, 1);
            System.out.println("It started " + next.getComponent().getClassName());
            shadowOf(Looper.getMainLooper()).idle();
        }
        WindowManager windows = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Every view added through the window manager counts as a window; each save writes to the
        // same -Dout file, so the last window's picture is the one kept.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            save(window);
            System.out.println("Window over every app:");
            printTexts(window);
        }
    }

    /** Saves a picture of the view to -Dout and gives the file's name. */
    private static String save(View root) throws Exception {
        // Uses the laid-out size; a view with zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String out = System.getProperty("out", "target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }

    private static void printTexts(View view) {
        // Views that are not visible are skipped with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Texts print depth first in child order, indented by two spaces; empty texts are left
        // out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
