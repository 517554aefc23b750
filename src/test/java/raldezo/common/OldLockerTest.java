/*
 * Runs the lock of another version end to end. LockerService is started, a screen-off broadcast
 * makes it start LockerOverlayService, and that service is built from the captured intent. It
 * holds the Locker whose views the tests drive. Each test starts with no PIN, no saved gesture, no
 * events, the phone-state permission granted and this app's NotificationService enabled as a
 * listener. Gestures reach the overlay's registered listeners, and notifications go through
 * onNotificationPosted. An unlock shows as the service's locker field becoming null. Looper time
 * is advanced after broadcasts and clicks, because the lock reacts through posted work.
 */
package raldezo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import ls.gesture.GestureLockTest;
import prefs.AppSettings;
import raldezo.gesture.Locker;
import raldezo.gesture.MainActivity;
import raldezo.gesture.R;
import raldezo.gesture.common.OldLockScreensTest;
import raldezo.notification.NotificationService;

/**
 * Another version's lock: its service locks when the screen goes off, and its lock screens show
 * the time and notifications and open by swipe, gesture or PIN.
 */
@RunWith(RobolectricTestRunner.class)
public class OldLockerTest {

    private Context app;

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        // Removes a PIN stored under mm by an earlier test in the same process, since the settings
        // store outlives each test.
        MMKV.mmkvWithID(AppSettings.STORE).removeValuesForKeys(new String[] {"mm"});
        MainActivity.clearGesture(app);
        // events is static, so clearing it keeps one test's notifications out of the next.
        NotificationService.events.clear();
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Enables this app's NotificationService as a listener, in the flattened ComponentName
        // form the secure setting holds.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
    }

    private static void idle() {
        // Advances the main looper by half a second, running delayed tasks that fall due in that
        // time as well as those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The old service runs, the screen goes off, and the service it starts shows the lock. */
    private LockerOverlayService lockAfterScreenOff() {
        // startCommand passes flags 0 and start id 1.
        Robolectric.buildService(LockerService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // The intent the screen-off handling started is taken from the shadow application, and the
        // service is built from it with the same extras.
        Intent started = shadowOf((android.app.Application) app).getNextStartedService();
        assertEquals(LockerOverlayService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(LockerOverlayService.class, started).create().get();
    }

    @SuppressWarnings("unchecked")
    static void draw(GestureOverlayView overlay, Gesture gesture) throws Exception {
        // The private listener list of the overlay is read by reflection, and each listener is
        // called with the gesture as if the view had recognised it.
        Field listeners = GestureOverlayView.class.getDeclaredField("mOnGesturePerformedListeners");
        listeners.setAccessible(true);
        for (GestureOverlayView.OnGesturePerformedListener l
                : (List<GestureOverlayView.OnGesturePerformedListener>) listeners.get(overlay))
            l.onGesturePerformed(overlay, gesture);
    }

    /**
     * Depth-first search that checks the view itself before its children. It returns the first
     * view of the type, or null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    private void postNotification() {
        NotificationService listener = Robolectric.buildService(NotificationService.class).create().get();
        // An otherwise empty Notification with only a title, posted as from this package with id 7
        // and the current time.
        Notification n = new Notification();
        n.extras.putCharSequence(Notification.EXTRA_TITLE, "Parcel arrives today");
        listener.onNotificationPosted(new StatusBarNotification(app.getPackageName(), app.getPackageName(), 7,
                null, 0, 0, n, Process.myUserHandle(), null, System.currentTimeMillis()));
        idle();
    }

    @Test
    public void withNoLockItShowsTimeAndNotificationsAndASwipeUnlocks() {
        LockerOverlayService overlay = lockAfterScreenOff();
        Locker locker = (Locker) overlay.locker;
        // The clock text is already filled once the lock shows.
        assertFalse(locker.mDateTimeView.time.getText().toString().isEmpty());

        // the list keeps taking notifications after the screen has been off
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // An off and on pair puts the lock through a full screen cycle before the notification
        // arrives.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        postNotification();
        RecyclerView list = find(locker.getUnlockAnimationRoot(), RecyclerView.class);
        // Exactly one row is expected, because reset cleared the events and only one notification
        // was posted.
        assertEquals(1, list.getAdapter().getItemCount());

        // Setting the pager to page 0 is the swipe that unlocks. After idling, the service drops
        // its locker, and the last broadcast sent carries LockerService's unlock action.
        find(locker.getUnlockAnimationRoot(), ViewPager.class).setCurrentItem(0, false);
        idle();
        assertNull("unlocked", overlay.locker);
        assertEquals(LockerService.getUnlockAction(app),
                shadowOf((android.app.Application) app).getBroadcastIntents().get(
                        shadowOf((android.app.Application) app).getBroadcastIntents().size() - 1).getAction());
    }

    @Test
    public void aWrongGestureAndAWrongPinAreRefusedAndTheRightPinUnlocks() throws Exception {
        MainActivity.saveGesture(app, GestureLockTest.ZIGZAG);
        AppSettings.putString("mm", "1234");
        LockerOverlayService overlay = lockAfterScreenOff();
        Locker locker = (Locker) overlay.locker;
        // ZIGZAG is saved and HOOK is drawn, so the gesture does not match.
        draw(locker.mGestureUnlocker.gestureView, GestureLockTest.HOOK);
        assertNotNull("a wrong gesture leaves it locked", overlay.locker);

        // The toggle switches the gesture unlocker to its PIN view.
        locker.mGestureUnlocker.toggleIcon.performClick();
        idle();
        // The wrong PIN sets the text to Wrong PIN and keeps the lock up.
        OldLockScreensTest.type(locker.mGestureUnlocker.pinView, "4321");
        assertEquals("Wrong PIN", ((TextView) locker.mGestureUnlocker.pinView.findViewById(R.id.text)).getText().toString());
        assertNotNull(overlay.locker);
        // The PIN stored under mm in this test opens the lock.
        OldLockScreensTest.type(locker.mGestureUnlocker.pinView, "1234");
        assertNull("unlocked", overlay.locker);
    }

    @Test
    public void theRightGestureUnlocks() throws Exception {
        MainActivity.saveGesture(app, GestureLockTest.ZIGZAG);
        LockerOverlayService overlay = lockAfterScreenOff();
        draw(((Locker) overlay.locker).mGestureUnlocker.gestureView, GestureLockTest.ZIGZAG);
        assertNull("unlocked", overlay.locker);
    }

    @Test
    public void theOlderLockScreenOpensOnTheGestureAndTheServiceTakesTheLockDown() throws Exception {
        MainActivity.saveGesture(app, GestureLockTest.ZIGZAG);
        LockerOverlayService overlay = lockAfterScreenOff();
        // Inflates the locker layout with the service as context, so the older Locker can be built
        // on the same service.
        ViewGroup window = (ViewGroup) LayoutInflater.from(overlay).cloneInContext(overlay).inflate(R.layout.locker, null);
        raldezo.gesture.common.Locker older = new raldezo.gesture.common.Locker(window);
        // the service's own screen is paused, so that this one takes the notification
        overlay.locker.onScreenOff();
        ((LockerBase) older).onScreenOff();
        ((LockerBase) older).onScreenOn();
        postNotification();
        assertEquals("its list is updated after the screen was off",
                1, find(window, RecyclerView.class).getAdapter().getItemCount());
        // The older screen's gesture view is found by type and fed HOOK, then ZIGZAG. The
        // service's locker field shows whether the older screen's unlock reached the service.
        GestureOverlayView gestures = find(window, GestureOverlayView.class);
        draw(gestures, GestureLockTest.HOOK);
        idle();
        assertNotNull("a wrong gesture leaves it locked", overlay.locker);
        draw(gestures, GestureLockTest.ZIGZAG);
        idle();
        assertNull("unlocked", overlay.locker);
        // The test built the older screen itself, so it recycles it at the end.
        older.recycle();
    }
}
