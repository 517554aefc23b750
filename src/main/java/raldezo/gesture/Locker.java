/*
 * Builds a lock-screen overlay inside the root view given to the base class. It adds date/time,
 * optional message and battery views, a notification area, and one of two unlock front ends: a
 * gesture overlay with an optional PIN keypad and fingerprint, or a three-page swipe pager. Both
 * front ends end in unlock(), which stores an unlock reason on the overlay service. unlock() then
 * either starts a configured exit animation with the service as its listener, or at once hides the
 * overlay, broadcasts the unlock and stops the service. The screen callbacks pause and resume the
 * periodic views and fingerprint sensing, and recycle() tears everything down after firing any
 * notification action the user picked.
 */
package raldezo.gesture;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.res.Resources;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util.AppUtils;
import app.view.SoundPlayer;
import common.LockState;
import core.widget.battery.BatteryController;
import core.widget.editor.DateTimeView;
import core.widget.editor.LockSettings;
import intruder.IntruderCaptureThread;
import lib.config.core.prefs.Prefs;
import prefs.AppSettings;
import shared.common.util.FingerprintUtils;

import raldezo.common.LockerBase;
import raldezo.common.LockerOverlayService;
import raldezo.common.LockerService;
import raldezo.gesture.common.PasswordActivity;
import raldezo.gesture.core.GestureController;
import raldezo.gesture.editor.EditorActivity;
import raldezo.material.bg.BackgroundActivity;
import raldezo.material.view.SwipeableViewPager;
import raldezo.notification.NotificationAdapter;
import raldezo.notification.NotificationService;
import raldezo.password.PasswordController;

public class Locker extends LockerBase {

    /**
     * Null when neither date nor time is shown, so every later use checks it first.
     */
    public DateTimeView mDateTimeView;
    public View mMsgView;
    public BatteryController mBatteryMonitor;
    public NotificationAdapter mNotificationAdapter;
    /**
     * Set only when a stored gesture exists; the pager front end is not kept in a field.
     */
    public GestureUnlocker mGestureUnlocker;
    /**
     * Assigned only by GestureUnlocker, so it stays null on the pager path.
     */
    public FingerprintUtils mFingerprintUtils;
    /**
     * Its only role is as a flag: non-null means sounds are enabled, while playback goes through
     * the static SoundPlayer.play.
     */
    public SoundPlayer mPlayer;

    public Locker(ViewGroup root) {
        super(root);

        // The date/time and message views are added to contentView before an unlocker is built.
        // createNotificationView, called from the unlocker constructors, may read mDateTimeView
        // and mMsgView to compute the free area.
        RelativeLayout unlockAnimationRoot = (RelativeLayout) getUnlockAnimationRoot();
        RelativeLayout contentView = new RelativeLayout(mContext);

        createDateTimeViews(contentView);

        if (LockSettings.isMessageShown(mContext)) {
            mMsgView = EditorActivity.createMessageView(contentView);
        }

        if (LockSettings.isBatteryShown(mContext)) {
            mBatteryMonitor = EditorActivity.createBatteryHolder(unlockAnimationRoot);
        }
        // Stays null when the battery is hidden, so it is started only when a holder was created.
        if (mBatteryMonitor != null) {
            mBatteryMonitor.start();
        }

        if (MainActivity.isGestureEnabled(mContext)) {
            mGestureUnlocker = new GestureUnlocker(unlockAnimationRoot, contentView);
        } else {
            // Not stored: the instance stays reachable as the pager's adapter owner and as the
            // notification callback.
            new PagerUnlocker(unlockAnimationRoot, contentView);
        }

        if (MainActivity.isSoundEnabled(mContext)) {
            mPlayer = new SoundPlayer();
            // Same lookup as MainActivity.getLockSound: the "ui" value, falling back to the
            // lock_uri resource when unset.
            String lockSound = Prefs.getString(mContext, "ui", "lock_sound", null);
            SoundPlayer.play(mContext, lockSound == null ? mContext.getString(R.string.lock_uri) : lockSound);
        }

        BackgroundActivity.applyBackground((ImageView) unlockAnimationRoot.findViewById(R.id.background), null);
    }

    private void createDateTimeViews(RelativeLayout root) {
        boolean showDate = LockSettings.isDateShown(mContext);
        boolean showTime = LockSettings.isTimeShown(mContext);
        // Neither part shown leaves mDateTimeView null and adds nothing to the layout.
        if (!showDate && !showTime) {
            return;
        }

        mDateTimeView = EditorActivity.createDateTimeView(root);
        if (showDate) {
            mDateTimeView.showDate();
        }
        if (showTime) {
            mDateTimeView.showTime();
        }
        // Started here because the locker is built with the screen on; onScreenOff and onScreenOn
        // stop and restart it.
        mDateTimeView.startUpdates();
    }

    private void createNotificationView(final RelativeLayout layout, final NotificationAdapter.Callback callback) {
        LockerOverlayService mContext = this.mContext;
        // No notification area is built unless locking is enabled and the "content_visibility"
        // setting is not 2.
        if (!(LockState.isEnabled()
                && Prefs.getInt(mContext, "ui", "content_visibility", 0) != 2)) {
            return;
        }

        final int[] bounds = LockSettings.loadNotificationArea(mContext);
        // A saved array of exactly five values is complete and used at once. A null or shorter
        // array needs the laid-out size, so creation waits for layout.
        if (bounds != null && bounds.length == 5) {
            mNotificationAdapter = NotificationAdapter.create(layout, callback, bounds);
        } else {
            ViewTreeObserver v = layout.getViewTreeObserver();
            v.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Layout passes can run before the view has a size; returning keeps the
                    // listener registered until a pass reports a nonzero width and height.
                    if (layout.getHeight() <= 0 || layout.getWidth() <= 0) {
                        return;
                    }

                    // Removed first so the adapter is created exactly once; otherwise every later
                    // layout pass would build another one.
                    layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    if (bounds == null) {
                        int[] values
                                = EditorActivity.computeFreeArea(layout, mDateTimeView, mMsgView);
                        mNotificationAdapter = NotificationAdapter.create(layout, callback, values);
                    } else {
                        // The fifth value is the width left between the two side insets. For
                        // example, a 1080 px wide layout with bounds[0]=40 and bounds[2]=60 gives
                        // n=980. The completed array is then saved so later lockers take the
                        // direct path.
                        final int m = layout.getWidth();
                        final int n = m - bounds[2] - bounds[0];
                        mNotificationAdapter = NotificationAdapter.createWithWidth(layout, callback,
                                bounds[0], bounds[1], bounds[2], bounds[3], n);
                        LockSettings.storeNotificationArea(mContext, new int[]
                                {bounds[0], bounds[1], bounds[2], bounds[3], n});
                    }
                }
            });
        }
    }

    /**
     * The reason is 2 when the user picked a notification that is still pending, and 0 otherwise.
     * unlock() stores it on the service and sends it with the unlock broadcast.
     */
    private int getUnlockReason() {
        if (mNotificationAdapter != null && mNotificationAdapter.pendingAction != null) {
            return 2;
        }
        return 0;
    }

    private void unlock() {
        // mPlayer being non-null means sound is enabled.
        if (mPlayer != null) {
            SoundPlayer.play(mContext, MainActivity.getUnlockSound(mContext));
        }
        LockerOverlayService mContext = this.mContext;
        mContext.pendingId = getUnlockReason();
        Animator mUnlockAnimator = null;
        String animationName = getUnlockAnimationName();
        // AppUtils.animate() applies values, duration and interpolator to the
        // given animator and returns a new one for the next property.
        if (animationName != null) {
            // Names not listed, like a null name, leave the animator null and take the immediate
            // unlock path below.
            switch (animationName) {
                case "Fade out": {
                    // Created without a target; setTarget after the switch attaches it to the
                    // animation root.
                    ObjectAnimator o = new ObjectAnimator();
                    o.setPropertyName("alpha");
                    o.setFloatValues(1.0f, 0.0f);
                    o.setDuration(400L);
                    o.setInterpolator(new AccelerateInterpolator());
                    mUnlockAnimator = o;
                    break;
                }
                case "Windmill": {
                    LinearInterpolator f = new LinearInterpolator();
                    ObjectAnimator rotation = new ObjectAnimator();
                    rotation.setPropertyName("rotation");
                    // By the chain this sets up, rotation runs 0 to 450 degrees, scaleX and scaleY
                    // each run 1 to 0.2, and the last returned animator is set up by hand to fade
                    // alpha 1 to 0. All four last 400 ms with a linear interpolator.
                    ObjectAnimator scaleX = AppUtils.animate(rotation,
                            new float[]{0f, 450f}, 400L, f);
                    scaleX.setPropertyName("scaleX");
                    ObjectAnimator scaleY = AppUtils.animate(scaleX,
                            new float[]{1f, 0.2f}, 400L, f);
                    scaleY.setPropertyName("scaleY");
                    ObjectAnimator alpha = AppUtils.animate(scaleY,
                            new float[]{1f, 0.2f}, 400L, f);
                    alpha.setPropertyName("alpha");
                    alpha.setFloatValues(1f, 0f);
                    alpha.setDuration(400L);
                    alpha.setInterpolator(f);
                    AnimatorSet set = new AnimatorSet();
                    mUnlockAnimator = set;
                    // All four run at once on the single target set later.
                    set.playTogether(rotation, scaleX, scaleY, alpha);
                    break;
                }
                case "Drift": {
                    LinearInterpolator f = new LinearInterpolator();
                    ObjectAnimator scaleX = new ObjectAnimator();
                    scaleX.setPropertyName("scaleX");
                    // scaleX is configured here to 1 to 0.5 over 500 ms, and scaleY is given the
                    // same values by hand.
                    ObjectAnimator scaleY = AppUtils.animate(scaleX,
                            new float[]{1f, 0.5f}, 500L, f);
                    scaleY.setPropertyName("scaleY");
                    scaleY.setFloatValues(1f, 0.5f);
                    scaleY.setDuration(500L);
                    scaleY.setInterpolator(f);

                    // The full display width, so the horizontal drift scales with the screen.
                    int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
                    ObjectAnimator translationX = new ObjectAnimator();
                    translationX.setPropertyName("translationX");
                    // translationX passes through four keyframes: on a 1080 px screen they are 0,
                    // 667.44, 0 and -1080. The view moves right, comes back, then leaves to the
                    // left.
                    ObjectAnimator alpha = AppUtils.animate(translationX,
                            new float[]{0f, screenWidth * 0.618f, 0f, -screenWidth}, 500L, f);
                    alpha.setPropertyName("alpha");
                    alpha.setFloatValues(1f, 0f);
                    alpha.setDuration(500L);
                    alpha.setInterpolator(f);

                    AnimatorSet set = new AnimatorSet();
                    mUnlockAnimator = set;
                    set.playTogether(scaleX, scaleY, translationX, alpha);
                    break;
                }
                default:
                    mUnlockAnimator = null;
            }
        }
        // Stored on the service, which is added as the animator's listener and so receives its
        // lifecycle events.
        mContext.unlockAnimator = mUnlockAnimator;
        if (mContext.unlockAnimator != null) {
            disableUiOnUnlockAnimationStart();
            // Setting the target on an AnimatorSet passes it to each child ObjectAnimator, which
            // were all built without one.
            mContext.unlockAnimator.setTarget(getUnlockAnimationRoot());
            mContext.unlockAnimator.addListener(mContext);
            mContext.unlockAnimator.start();
        } else {
            // Without an animation the unlock finishes here in order: hide the overlay, broadcast
            // with the stored reason, send the "UNLOCK" request, then stop the service.
            mContext.hideOverlay();
            LockerService.sendUnlockBroadcast(mContext, mContext.pendingId);
            LockerService.startLocker(mContext, "UNLOCK");
            mContext.stopSelf();
        }
    }

    @Override
    public String getUnlockAnimationName() {
        // Falls back to the default_unlock_animation resource when nothing is stored.
        return MainActivity.getUnlockAnimation(mContext);
    }

    @Override
    public void onScreenOff() {
        if (mDateTimeView != null) {
            mDateTimeView.stopUpdates();
        }
        if (mBatteryMonitor != null) {
            mBatteryMonitor.stop();
        }
        if (mNotificationAdapter != null) {
            // Clearing the chosen notification means it is not fired by a later recycle(), and
            // getUnlockReason() then reports 0.
            mNotificationAdapter.pendingAction = null;
            mNotificationAdapter.setActive(false);
        }
        if (mFingerprintUtils != null) {
            mFingerprintUtils.stop();
        }
    }

    @Override
    public void onScreenOn() {
        if (mDateTimeView != null) {
            mDateTimeView.startUpdates();
        }
        if (mBatteryMonitor != null) {
            mBatteryMonitor.start();
        }
        if (mNotificationAdapter != null) {
            mNotificationAdapter.setActive(true);
        }
        if (mFingerprintUtils != null) {
            mFingerprintUtils.start();
        }
    }

    @Override
    public void onIntruderCaptured() {
        if (mGestureUnlocker != null) {
            // Restarts the count, so another capture needs a full run of failures.
            mGestureUnlocker.failedAttempts = 0;
        }
    }

    @Override
    public void recycle() {
        if (mDateTimeView != null) {
            mDateTimeView.stopUpdates();
        }
        if (mBatteryMonitor != null) {
            mBatteryMonitor.stop();
        }
        if (mNotificationAdapter != null) {
            // A notification the user picked before unlocking is fired only now, while the locker
            // is being torn down.
            Object action = mNotificationAdapter.pendingAction;
            if (action != null) {
                if (action instanceof StatusBarNotification) {
                    StatusBarNotification sbn = (StatusBarNotification) action;
                    Notification n = sbn.getNotification();
                    if (n.contentIntent != null) {
                        try {
                            n.contentIntent.send();
                            // Auto-cancel notifications are also removed, by a broadcast to the
                            // notification service.
                            if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                                NotificationService.sendCancelBroadcast(mNotificationAdapter.context, sbn);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                } else
                if (action instanceof PendingIntent) {
                    try {
                        ((PendingIntent) action).send();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
            mNotificationAdapter.destroy();
        }
        if (mFingerprintUtils != null) {
            mFingerprintUtils.stop();
        }
        // Nulled so a later screen callback cannot restart the sensor.
        mFingerprintUtils = null;
        if (mPlayer != null) {
            SoundPlayer.release();
        }
        // The base class is recycled last, after every part this class owns has been released.
        super.recycle();
    }

    /**
     * The swipe front end: three pages with the lock content in the middle. Swiping fully to
     * either empty side page unlocks.
     */
    public class PagerUnlocker implements View.OnTouchListener, NotificationAdapter.Callback {

        public ViewPager pager;

        public PagerUnlocker(ViewGroup root, RelativeLayout content) {
            // The notification area lives inside the middle page's content.
            createNotificationView(content, this);

            pager = new SwipeableViewPager(mContext, null);
            PagerAdapter adapter = new PagerPageAdapter(content);
            pager.setAdapter(adapter);
            // Starting on the middle page, without smooth scrolling, allows a swipe in either
            // direction.
            pager.setCurrentItem(1, false);
            // The adapter also serves as the page-change listener that detects the unlock swipe.
            pager.addOnPageChangeListener((ViewPager.OnPageChangeListener) adapter);

            root.addView(pager);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Consumes every touch it is given.
            return true;
        }

        @Override
        public boolean onTap() {
            // Here a notification tap unlocks at once; GestureUnlocker.onTap only flashes the
            // message.
            unlock();
            return true;
        }

        public class PagerPageAdapter
                extends PagerAdapter implements ViewPager.OnPageChangeListener {

            /**
             * Fixed at three pages: two blank Views around the content.
             */
            public View[] pages = new View[3];

            public PagerPageAdapter(View content) {
                pages[0] = new View(mContext);
                pages[1] = content;
                pages[2] = new View(mContext);
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = pages[position];
                // The page view is its own key object, which is what isViewFromObject compares by
                // identity.
                container.addView(v, 0);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(((View) object));
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // position is the leftmost visible page. While dragging from the middle toward
                // page 0 it is 0 with an offset between 0 and 1, and reaching 0.0 means page 0
                // fills the screen. Toward page 2 it stays 1 until page 2 is fully shown, when it
                // becomes 2.
                if (position == 0 && positionOffset <= 0.0f) {
                    unlock();
                } else if (position == 2) {
                    unlock();
                }
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        }
    }

    /**
     * The gesture front end. A drawn gesture, an accepted PIN or a fingerprint match unlocks; each
     * failure plays the error sound and counts toward intruder capture.
     */
    public class GestureUnlocker
            implements PasswordController.PasswordCallback, View.OnClickListener, NotificationAdapter.Callback {

        /**
         * -1 turns counting off; otherwise it counts failures since the last capture.
         */
        public int failedAttempts;

        public GestureOverlayView gestureView;
        public View pinView;
        public ImageView toggleIcon;

        public GestureUnlocker(RelativeLayout unlockRoot, View contentView) {

            gestureView = (GestureOverlayView) View.inflate(mContext, R.layout.gesture_overlay, null);
            gestureView.setGestureVisible(!MainActivity.isGestureHidden(mContext));
            GestureController controller = new GestureController(null, null, gestureView);
            GestureListener callback = new GestureListener();
            controller.setListener(callback);
            // -1 is MATCH_PARENT for both sizes. The content is added after the gesture view, so
            // it is drawn on top.
            ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(-1, -1);

            String pin = AppSettings.getString("mm", null);
            // With a PIN set, the gesture view and content are wrapped in their own container.
            // That lets onClick hide them as one view while the PIN keypad, added later to
            // unlockRoot, is shown.
            if (pin == null) {
                unlockRoot.addView(gestureView, p);
                unlockRoot.addView(contentView, p);
                createNotificationView(unlockRoot, this);
            } else {
                RelativeLayout container = new RelativeLayout(mContext);
                container.addView(gestureView, p);
                container.addView(contentView, p);
                createNotificationView(container, this);
                unlockRoot.addView(container, p);
            }
            mFingerprintUtils = FingerprintUtils.create(mContext);
            if (mFingerprintUtils != null) {
                mFingerprintUtils.attach(unlockRoot);
                mFingerprintUtils.callback = new FingerprintUtils.Callback() {
                    @Override
                    public void onResult(boolean success) {
                        // A fingerprint result reuses the gesture paths: a match unlocks, and a
                        // failure counts like a wrong gesture.
                        if (success) {
                            callback.onGestureDrawn(null, 0);
                        } else {
                            callback.onGestureAttempt(0);
                        }
                    }

                    @Override
                    public void onHelp(boolean success, CharSequence message) {
                    }
                };
                // The sensor is started only if the screen is on now; otherwise onScreenOn starts
                // it.
                if (LockerService.isScreenOn2(mContext)) {
                    mFingerprintUtils.start();
                }
            }

            // The "enable_intruder" setting defaults to true; false sets the -1 that keeps
            // captureIntruder from counting.
            failedAttempts = Prefs.getBoolean(mContext,
                            "ui", "enable_intruder", true) ? 0 : -1;
        }

        @Override
        public void onPasswordAttempt(int retry) {
            if (mPlayer != null) {
                SoundPlayer.play(mContext, MainActivity.getErrorSound(mContext));
            }
            captureIntruder();
        }

        @Override
        public boolean onTap() {
            if (mMsgView != null) {
                // The alpha runs 1, 0, 1 over 1 s with one repeat, so the message blinks twice
                // over 2 s.
                ObjectAnimator o = ObjectAnimator.ofFloat(mMsgView, "alpha", new float[]{1.0f, 0.0f, 1.0f});
                o.setDuration(1000L);
                o.setRepeatCount(1);
                o.setInterpolator(new LinearInterpolator());
                o.start();
            }
            // Returning false here, unlike PagerUnlocker, does not unlock.
            return false;
        }

        @Override
        public void onPasswordEntered(String pin, int retry) {
            // Called by the PasswordController once the keypad accepts the PIN; the arguments are
            // not used.
            unlock();
        }

        public class GestureListener implements raldezo.gesture.core.callback.GestureListener {

            @Override
            public void onGestureDrawn(Gesture gesture, int retry) {
                unlock();
            }

            @Override
            public void onGestureAttempt(int retry) {
                if (mPlayer != null) {
                    SoundPlayer.play(mContext, MainActivity.getErrorSound(mContext));
                }
                String pin = AppSettings.getString("mm", null);
                // The PIN keypad is built only on the first failed gesture and only when a PIN is
                // stored. A non-null pinView stops it being built twice.
                if (pinView == null && pin != null) {
                    // With a PIN set, the gesture view's parent is the wrapping container and its
                    // grandparent is unlockRoot, so the keypad becomes a sibling of that
                    // container.
                    RelativeLayout root = (RelativeLayout) gestureView.getParent().getParent();
                    View.inflate(getLocker().mContext, R.layout.pwd, root);
                    // Inflating into root appends the keypad as its last child, which is how it is
                    // found here.
                    View v = root.getChildAt(root.getChildCount() - 1);
                    pinView = v;
                    // Hidden until the toggle icon is clicked; the gesture area stays the active
                    // input.
                    v.setVisibility(View.GONE);
                    PasswordController pinController = new PasswordController(pinView);
                    pinController.setup(pin, GestureUnlocker.this, new String[]{"Enter PIN", "Wrong PIN"});
                    PasswordActivity.configureKeypad(pinController);
                    toggleIcon = PasswordActivity.addIconButton(root, R.drawable.p);
                    toggleIcon.setOnClickListener(GestureUnlocker.this);
                }
                captureIntruder();
            }
        }

        /**
         * Hides the navigation bar on every failure. Once the count reaches the program's number of
         * refused unlocks, a photo is taken unless one is being taken, and the count restarts.
         */
        public final void captureIntruder() {
            hideNavBar();
            if (failedAttempts != -1) {
                // The count is incremented before the comparison. A failure at one below
                // IntruderCaptureThread.FAILURES reaches the limit, and onIntruderCaptured then
                // resets the count to 0. A count of -1 is never incremented.
                if (++failedAttempts >= IntruderCaptureThread.FAILURES) {
                    // The program's capture: the front camera, the photo and its mail.
                    IntruderCaptureThread.capture(mContext);
                    onIntruderCaptured();
                }
            }
        }

        @Override
        public void onClick(View view) {
            // pinView is non-null here because this listener is set only after the keypad is
            // built. Each click swaps which of the gesture container and the keypad is visible.
            if (pinView.getVisibility() == View.VISIBLE) {
                ((View) gestureView.getParent()).setVisibility(View.VISIBLE);
                pinView.setVisibility(View.GONE);
                // With the keypad icon disabled the views still swap, but the icon image is left
                // unchanged.
                if (!MainActivity.isKeypadIconEnabled(getLocker().mContext)) {
                    return;
                }
                toggleIcon.setImageResource(R.drawable.p);
            } else {
                ((View) gestureView.getParent()).setVisibility(View.GONE);
                pinView.setVisibility(View.VISIBLE);
                if (!MainActivity.isKeypadIconEnabled(getLocker().mContext)) {
                    return;
                }
                toggleIcon.setImageResource(R.drawable.g);
            }
        }

        final Locker getLocker() {
            // Lets the nested GestureListener reach the outer locker's context.
            return Locker.this;
        }
    }
}
