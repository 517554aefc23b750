/*
 * Runs LockerService, LockManager and the lock screens on Robolectric's main looper. Before each
 * test, the LockManager singleton and AppManager are rebuilt for the current Application,
 * LockerService is listed as an enabled notification listener, and phone-state permission is
 * granted. Every service started is recorded and destroyed afterwards, and any screen still up is
 * hidden. The screen helper idles the looper for 500 ms and returns LockManager's current screen,
 * so null means unlocked and non-null means the lock is showing.
 */
package raldezo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;

import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.lockscreen.LockScreenBase;
import app.pinui.KeypadController;
import app.util.AppUtils;
import links.AppLinks;
import lock.LockManager;
import ls.gesture.GestureLockTest;
import manager.AppManager;
import prefs.AppSettings;
import raldezo.gesture.R;
import raldezo.notification.NotificationService;
import raldezo.pin.Keypad;

/**
 * The lock as Android runs it: the notification-listener service shows the lock screen on
 * screen-off; the lock screen unlocks by a swipe, or by the stored PIN or gesture.
 */
@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {

    private Application app;

    /** The lock manager of an earlier test's app is dropped. */
    public static void resetLockManager() throws Exception {
        // The singleton sits in a private static "instance" field. Clearing it by reflection makes
        // LockManager.get build a new one for the current Application.
        Field instance = LockManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void enableLock() throws Exception {
        // The reset runs before app is taken, so nothing tied to an earlier test's Application
        // survives.
        resetLockManager();
        app = RuntimeEnvironment.getApplication();
        // one process runs every test here: its app-wide objects are made again for this app
        AppManager.instance = new AppManager(app);
        // The secure setting holds flattened component names, and listing LockerService here marks
        // it as an enabled notification listener.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, LockerService.class).flattenToString());
        // Granted up front so that the service's call-state handling, used in the call test, is
        // allowed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private LockScreenBase screen() {
        // 500 ms of looper time lets posted show and hide work run before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return LockManager.get(app).screen;
    }

    private final List<ServiceController<LockerService>> services = new ArrayList<>();

    private ServiceController<LockerService> startService() {
        // Only create is run; per swipeUnlocksWhenNoLockIsSet, that alone brings a lock screen up.
        services.add(Robolectric.buildService(LockerService.class).create());
        return services.get(services.size() - 1);
    }

    @After
    public void stopServices() {
        // Every service built is destroyed, so receivers from one test never see the next test's
        // broadcasts.
        for (ServiceController<LockerService> service : services) {
            service.destroy();
        }
        LockManager.hide(app, 1);
    }

    private void screenOff() {
        // A normal broadcast, handled by the service once screen() idles the looper.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
    }

    private void unlock() {
        LockManager.hide(app, 0);
        assertNull(screen());
    }

    @Test
    public void screenOffShowsLockWithWallpaperAndTime() throws Exception {
        startService();
        // Starting the service already shows the lock, so it is hidden first and the screen-off
        // must show a fresh one.
        unlock();
        Bitmap wallpaper = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The PNG goes into the app's files directory under that fixed name, and the width check
        // below shows the lock screen reads its wallpaper from there.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "k7u8d18efvh5a0cc3thljuzmxjkb2iil"))) {
            wallpaper.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screenOff();
        LockScreenBase screen = screen();
        assertNotNull(screen);
        ImageView image = screen.findViewById(R.id.image);
        Drawable shown = null;
        // The wallpaper arrives with a delay, so up to 100 rounds of 20 ms sleep and 50 ms looper
        // time wait for a BitmapDrawable.
        for (int i = 0; i < 100 && !(shown instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            shown = image.getDrawable();
        }
        // Width 40 matches the bitmap written above, which tells the saved wallpaper apart from
        // any default drawable.
        assertEquals("the saved wallpaper", 40, ((BitmapDrawable) shown).getBitmap().getWidth());
        // The expected text uses the default locale's "h:mm", e.g. 9:05 for 09:05. A minute
        // turning between show and check would break the match.
        String now = new SimpleDateFormat("h:mm", Locale.getDefault()).format(new Date());
        assertEquals(now, ((TextView) screen.findViewById(R.id.time)).getText().toString());
    }

    @Test
    public void swipeUnlocksWhenNoLockIsSet() {
        startService();
        LockScreenBase screen = screen();
        ViewPager2 pager = screen.findViewById(R.id.pager);
        // With no PIN or gesture stored, the pager starts on item 1, and moving to item 2 unlocks.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        assertNull(screen());
    }

    @Test
    public void pinLockTakesOnlyTheStoredPin() {
        // The PIN is stored under "mm" in the AppSettings MMKV store before the service starts, so
        // the screen it builds is the keypad one.
        MMKV.mmkvWithID(AppSettings.STORE).encode("mm", "1234");
        startService();
        LockScreenBase screen = screen();
        assertNull("no swipe", screen.findViewById(R.id.pager));
        // The keypad's tap listener is the KeypadController, and it is fed keys directly instead
        // of touches.
        KeypadController keys = (KeypadController) ((Keypad) screen.findViewById(R.id.keypad)).getTapListener();
        for (char key : "4321".toCharArray()) {
            keys.onKeyPressed(key);
        }
        assertNotNull("a wrong PIN leaves it locked", screen());
        for (char key : "1234".toCharArray()) {
            keys.onKeyPressed(key);
        }
        assertNull(screen());
    }

    @Test
    public void gestureLockTakesOnlyTheStoredGesture() throws Exception {
        Gesture zigzag = GestureLockTest.ZIGZAG;
        // The gesture is saved under the name "g" in the fixed-name file. Per the pad found below,
        // that file makes the service build the gesture screen.
        GestureLibrary stored = GestureLibraries.fromFile(new File(app.getFilesDir(), "gstreu"));
        stored.addGesture("g", zigzag);
        assertTrue(stored.save());
        startService();
        GestureOverlayView pad = screen().findViewById(R.id.gesture);
        assertEquals("the stroke takes the app's colour", app.getColor(R.color.primary), pad.getGestureColor());
        // The overlay keeps its listeners in a private list, and the first is the lock's. Reading
        // it by reflection lets whole gestures be delivered without drawing strokes.
        Field field = GestureOverlayView.class.getDeclaredField("mOnGesturePerformedListeners");
        field.setAccessible(true);
        GestureOverlayView.OnGesturePerformedListener listener =
                ((List<GestureOverlayView.OnGesturePerformedListener>) field.get(pad)).get(0);

        listener.onGesturePerformed(pad, GestureLockTest.HOOK);
        assertNotNull("a wrong gesture leaves it locked", screen());
        listener.onGesturePerformed(pad, zigzag);
        assertNull(screen());
    }

    @Test
    public void callHidesTheLockAndBringsItBack() {
        startService();
        assertNotNull(screen());
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing hides the lock, a screen-off during the call does not show it, and returning to
        // idle shows it again.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertNull(screen());
        screenOff();
        assertNull("not during a call", screen());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNotNull(screen());
    }

    @Test
    public void lockerOffStopsAndLockerOnRestarts() {
        startService();
        unlock();
        // The off and on actions go through LocalBroadcastManager, so sending them as system
        // broadcasts would not reach the service.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("raldezo.intent.action.LOCKER_OFF"));
        // The screen() call is for its looper idle, so the off broadcast is handled before the
        // screen-off.
        screen();
        screenOff();
        assertNull(screen());
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("raldezo.intent.action.LOCKER_ON"));
        screen();
        unlock();
        screenOff();
        assertNotNull(screen());
    }

    @Test
    public void bootOnlyLockShowsAfterShutdownOnly() {
        AppSettings.putBoolean("bo", true);
        // Three minutes of looper time pass before the service starts, and with "bo" set no screen
        // appears at that start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        ServiceController<LockerService> running = startService();
        assertNull("long after boot", screen());

        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        // The idle lets the service handle the shutdown broadcast before it is destroyed. It is
        // then removed from the list, so stopServices never destroys it twice.
        screen();
        running.destroy();
        services.remove(running);
        // A service created after that shutdown shows the lock.
        startService();
        assertNotNull("after a shutdown", screen());
        // After this start, the file with that fixed name is no longer in the files directory.
        assertFalse(new File(app.getFilesDir(), "10226701259787021964415046287555").exists());
    }

    @Test
    public void lockerActivityBringsTheCoveredLockBack() throws Exception {
        startService();
        View root = screen().getRootView();
        // A one-element array lets the anonymous listener count attaches.
        int[] attached = {0};
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                attached[0]++;
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
        ActivityController<LockerActivity> activity = Robolectric.buildActivity(LockerActivity.class).setup();
        // something else comes up over the lock and takes the focus
        ((ShadowViewRootImpl) Shadow.extract(root.getViewRootImpl())).callWindowFocusChanged(false);
        activity.pause();
        // the poller counts in wall-clock time
        for (int i = 0; i < 20 && attached[0] == 0; i++) {
            Thread.sleep(50);
            screen();
        }
        // Exactly one attach means the lock window was taken down and added back once.
        assertEquals("the lock window is put back on top", 1, attached[0]);
        assertNotNull(screen());
    }

    /** Another version's lock screen, made and put up as the lock manager makes and puts up its own. */
    private LockScreenBase showOtherVersionsLockScreen() throws Exception {
        // R.layout.ls is inflated under LockerTheme with no parent, since it becomes the root of
        // its own overlay window.
        ViewGroup root = (ViewGroup) LayoutInflater.from(new ContextThemeWrapper(app, R.style.LockerTheme))
                .inflate(R.layout.ls, null);
        // The class is looked up by name and built through AppUtils.newInstance, with the root
        // view and true as constructor arguments.
        LockScreenBase screen = (LockScreenBase) AppUtils.newInstance(Class.forName("raldezo.ui.LockScreen"),
                new Object[]{root, true});
        // Setting the screen on LockManager lets screen() and hide treat it like one the manager
        // showed itself.
        LockManager.get(app).screen = screen;
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).addView(root, AppLinks.createOverlayParams(app));
        return screen;
    }

    @Test
    public void otherVersionsLockScreenSwipesOpenOrTakesOnlyTheStoredPin() throws Exception {
        // Removing "mm" gives the swipe form of the screen, and storing "1234" below gives the
        // keypad form with no pager.
        MMKV.mmkvWithID(AppSettings.STORE).removeValuesForKeys(new String[] {"mm"});
        LockScreenBase screen = showOtherVersionsLockScreen();
        // The idle lets the screen set its clock text before it is read.
        screen();
        String now = new SimpleDateFormat("h:mm", Locale.getDefault()).format(new Date());
        assertEquals(now, ((TextView) screen.findViewById(R.id.time)).getText().toString());
        ((ViewPager2) screen.findViewById(R.id.pager)).setCurrentItem(2);
        assertNull(screen());

        MMKV.mmkvWithID(AppSettings.STORE).encode("mm", "1234");
        // A new screen is built so that it is made with the PIN already stored.
        screen = showOtherVersionsLockScreen();
        assertNull("no swipe", screen.findViewById(R.id.pager));
        KeypadController keys = (KeypadController) ((Keypad) screen.findViewById(R.id.keypad)).getTapListener();
        for (char key : "4321".toCharArray())
            keys.onKeyPressed(key);
        assertNotNull("a wrong PIN leaves it locked", screen());
        for (char key : "1234".toCharArray())
            keys.onKeyPressed(key);
        assertNull(screen());
    }

    @Test
    public void otherVersionsNotificationListenerQueuesWhatIsPosted() {
        // events is a static queue shared across services. Clearing it makes the poll below return
        // this notification's event.
        NotificationService.events.clear();
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        // Posts a notification from this app's own package with id 7 and an empty Notification.
        StatusBarNotification posted = new StatusBarNotification(app.getPackageName(), app.getPackageName(), 7, null,
                0, 0, new Notification(), Process.myUserHandle(), null, System.currentTimeMillis());
        service.onNotificationPosted(posted);
        NotificationService.QueuedEvent event = NotificationService.events.poll();
        // A posted notification is queued with type '+' and the StatusBarNotification as payload.
        // An update broadcast also goes out, checked as the last broadcast intent.
        assertEquals('+', event.type);
        assertEquals(posted, event.payload);
        assertEquals(NotificationService.getUpdateAction(app),
                shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());

        // The request intent built with "requestAll" reaches the service as a broadcast. After the
        // idle, a snapshot event of type 'a' is at the head of the queue.
        app.sendBroadcast(NotificationService.buildRequestIntent(app, "requestAll"));
        screen();
        assertEquals("a snapshot of all", 'a', NotificationService.events.poll().type);
    }
}
