/*
 * Builds and runs a lock screen over the window content that LockerBase hands in. It adds clock,
 * message, battery and notification views to an overlay, then picks either a swipe pager or a
 * gesture panel as the unlock input. Both unlock paths end in unlock(), which sends the unlock
 * broadcast with a reason code and may play a sound. Screen on/off pauses and resumes the updating
 * views, recycle tears them down, and the unlock-animation hooks reach the active unlocker through
 * BaseUnlocker. A password stored under the "mm" setting makes the gesture panel nest its views
 * one level deeper and offer a password fallback.
 */
package raldezo.gesture.common;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import analytics.Tracker;
import app.util.AppUtils;
import app.view.SoundPlayer;
import common.LockState;
import core.widget.battery.BatteryController;
import core.widget.editor.DateTimeView;
import core.widget.editor.LockSettings;
import lib.config.core.prefs.Prefs;
import prefs.AppSettings;

import java.util.HashMap;
import java.util.Map;

import raldezo.common.LockerBase;
import raldezo.common.LockerService;
import raldezo.common.bg.PhotoView;
import raldezo.common.unlock.UnlockAnimatorListener;
import raldezo.gesture.MainActivity;
import raldezo.gesture.R;
import raldezo.gesture.core.callback.GestureListener;
import raldezo.gesture.editor.EditorActivity;
import raldezo.notification.NotificationAdapter;
import raldezo.password.PasswordController;

public class Locker extends LockerBase {

    /**
     * Set only when the message setting is on; the gesture panel's onTap blinks it, so a null here
     * simply skips the blink.
     */
    View mMsgView;
    DateTimeView mDateTimeView;

    /**
     * Always assigned in the constructor, so the unlock-animation hooks call it without a null
     * check.
     */
    private BaseUnlocker mUnlocker;
    private BatteryController mBatteryMonitor;

    /**
     * Non-null only when sound is enabled; it acts as the sound flag, because playing and
     * releasing go through static SoundPlayer calls.
     */
    private SoundPlayer mPlayer;

    /**
     * Stays null if the notification list is skipped or still waits for a layout pass; every user
     * checks for null first.
     */
    private NotificationAdapter mNotificationAdapter;

    public Locker(ViewGroup windowContent) {
        super(windowContent);
        // The first child of the window content must be a RelativeLayout; the battery holder and
        // both unlockers attach to it.
        RelativeLayout rootView = (RelativeLayout) windowContent.getChildAt(0);
        // The overlay holds the clock and message views; the chosen unlocker decides where it
        // goes, either as the gesture panel's cover or as the middle page of the swipe pager.
        RelativeLayout overlay = new RelativeLayout(mContext);
        createDateTimeViews(overlay);

        if (LockSettings.isMessageShown(mContext))
            mMsgView = EditorActivity.createMessageView(overlay);

        if (LockSettings.isBatteryShown(mContext))
            mBatteryMonitor = EditorActivity.createBatteryHolder(rootView);

        if (mBatteryMonitor != null)
            mBatteryMonitor.start();

        // Each unlocker adds the overlay to rootView and creates the notification list itself,
        // passing itself as the list's callback.
        if (!MainActivity.isGestureEnabled(mContext))
            mUnlocker = new SwipeUnlocker(rootView, overlay);
        else
            mUnlocker = new GestureUnlockPanel(rootView, overlay);

        if (MainActivity.isSoundEnabled(mContext)) {
            mPlayer = new SoundPlayer();

            // When the misc/rbs flag reads true, the lock sound is skipped and the flag is
            // rewritten as the string "1"; in every other case the lock sound plays.
            boolean taskRoot = Prefs.getBoolean(mContext, "misc", "rbs");
            if (taskRoot)
                Prefs.putString(mContext, "misc", "rbs", "1");
            if (!taskRoot)
                SoundPlayer.play(mContext, MainActivity.getLockSound(mContext));
        }

        PhotoView pv = (PhotoView) rootView.findViewById(R.id.background);
        // In swipe mode the background photo is animated out rather than loaded.
        if (LockState.isSwipeMode(mContext))
            AppUtils.animateOut(pv);
        else
            pv.load();
    }

    /**
     * One shared view serves both date and time; it is created only if at least one is wanted, and
     * each part is enabled separately.
     */
    private void createDateTimeViews(RelativeLayout overlay) {
        boolean showDate = LockSettings.isDateShown(mContext);
        boolean showTime = LockSettings.isTimeShown(mContext);

        if (showDate || showTime) {
            mDateTimeView = EditorActivity.createDateTimeView(overlay);

            if (showDate) mDateTimeView.showDate();
            if (showTime) mDateTimeView.showTime();

            mDateTimeView.startUpdates();
        }
    }

    private void createNotificationView(RelativeLayout overlay, NotificationAdapter.Callback listener) {
        // Skipped when the lock is disabled or the content_visibility setting is 2. A saved area
        // is used at once only if it holds exactly five ints; anything else defers to a layout
        // pass.
        if (LockState.isEnabled() && Prefs.getInt(mContext, "ui", "content_visibility", 0) != 2) {
            int[] insets = LockSettings.loadNotificationArea(mContext);
            if (insets != null && insets.length == 5)
                createNotificationView(overlay, listener, insets);
            else {
                // insets are not known yet, wait for the first layout pass
                overlay.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new GlobalLayoutListener(this, overlay, insets, listener));
            }
        }
    }

    /**
     * insets[1] is the top margin, insets[3] the height, and insets[0] and insets[4] the left and
     * right spacing; insets[2] is not read. For example, {16, 200, 0, 600, 16} places a 600px-tall
     * list 200px from the top with 16px on each side.
     */
    void createNotificationView(RelativeLayout overlay, NotificationAdapter.Callback listener, int... insets) {
        mNotificationAdapter = new NotificationAdapter(mContext);
        mNotificationAdapter.callback = listener;
        mNotificationAdapter.load();

        RelativeLayout rv = mNotificationAdapter.container;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, insets[3]);
        layoutParams.topMargin = insets[1];
        overlay.addView(rv, layoutParams);

        // The recycler gets the side insets as padding with clipping turned off, so its items can
        // scroll through the padded edges. Other children get them as margins, but only when they
        // are full width.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            if (v.getId() == R.id.recycler) {
                ViewGroup vg = (ViewGroup) v;
                vg.setPadding(insets[0], 0, insets[4], 0);
                vg.setClipToPadding(false);
            } else {
                layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                    layoutParams.leftMargin = insets[0];
                    layoutParams.rightMargin = insets[4];
                    v.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * This is the common end point for the swipe pager, a matched gesture and the password
     * fallback. The unlock sound plays only if mPlayer was created.
     */
    private void unlock() {
        LockerService.sendUnlockBroadcast(mContext, getUnlockReason());

        if (mPlayer != null)
            SoundPlayer.play(mContext, MainActivity.getUnlockSound(mContext));
    }

    /**
     * The reason is 2 when the notification adapter holds a pending action, otherwise 0.
     */
    private int getUnlockReason() {
        int reason = mNotificationAdapter != null && mNotificationAdapter.pendingAction != null
                ? 2
                : 0;
        return reason;
    }

    /**
     * Reverses onScreenOff; each part is optional and checked for null.
     */
    @Override
    protected void onScreenOn() {
        if (mDateTimeView != null)
            mDateTimeView.startUpdates();
        if (mBatteryMonitor != null)
            mBatteryMonitor.start();
        if (mNotificationAdapter != null)
            mNotificationAdapter.setActive(true);
    }

    /**
     * Clock, battery and notification updates stop while the screen is off, and onScreenOn
     * restarts them.
     */
    @Override
    protected void onScreenOff() {
        if (mDateTimeView != null)
            mDateTimeView.stopUpdates();
        if (mBatteryMonitor != null)
            mBatteryMonitor.stop();
        if (mNotificationAdapter != null)
            mNotificationAdapter.setActive(false);
    }

    /**
     * Stops the same updaters as onScreenOff, destroys the adapter for good and releases sounds,
     * then runs the base cleanup.
     */
    @Override
    public void recycle() {
        if (mDateTimeView != null)
            mDateTimeView.stopUpdates();
        if (mBatteryMonitor != null)
            mBatteryMonitor.stop();
        if (mNotificationAdapter != null) {
            mNotificationAdapter.destroy();
        }
        if (mPlayer != null)
            SoundPlayer.release();
        super.recycle();
    }

    @Override
    public UnlockAnimatorListener getUnlockAnimator() {
        return new UnlockAnimatorListener(this);
    }

    @Override
    public String getUnlockAnimationName() {
        return MainActivity.getUnlockAnimation(mContext);
    }

    /**
     * Start passes false and cancel passes true. For the swipe unlocker, false attaches a touch
     * listener that swallows every touch, and true detaches it and snaps the pager back to the
     * cover.
     */
    @Override
    public void onUnlockAnimationStart() {
        mUnlocker.setOverlayHidden(false);
    }

    @Override
    public void onUnlockAnimationCancel() {
        mUnlocker.setOverlayHidden(true);
    }

    /**
     * Shared type of the two unlockers. Through NotificationAdapter.Callback each also supplies
     * onTap for the notification list it creates.
     */
    private abstract class BaseUnlocker implements NotificationAdapter.Callback {

        abstract void setOverlayHidden(boolean hidden);
    }

    private final class GestureUnlockPanel extends BaseUnlocker implements View.OnClickListener, PasswordController.PasswordCallback {

        private GestureOverlayView gestureOverlay;
        private View passwordContainer;
        private ImageView toggleIcon;

        /**
         * A lock state at or below zero selects the listener that unlocks on a match. A state
         * above zero selects one that never unlocks. Without a stored password, the gesture
         * overlay, cover and list go straight into rootView; with one, they are grouped in an
         * extra layout, so the fallback later finds rootView two parents up.
         */
        GestureUnlockPanel(RelativeLayout rootView, View cover) {
            this.gestureOverlay = (GestureOverlayView) View.inflate(mContext, R.layout.gesture_overlay, null);
            this.gestureOverlay.setGestureVisible(!MainActivity.isGestureHidden(mContext));

            GestureActivity.createController(this.gestureOverlay)
                    .setListener(LockState.getState(mContext) <= 0
                            ? new PasswordFallbackListener()
                            : new StatsGestureListener());

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (AppSettings.getString("mm", null) == null) {
                rootView.addView(this.gestureOverlay, params);
                rootView.addView(cover, params);
                createNotificationView(rootView, this);
            } else {
                RelativeLayout overlay = new RelativeLayout(mContext);
                overlay.addView(this.gestureOverlay, params);
                overlay.addView(cover, params);
                createNotificationView(overlay, this);
                rootView.addView(overlay, params);
            }
        }

        @Override
        final void setOverlayHidden(boolean hidden) {
            // Both branches resolve to rootView because of the nesting chosen in the constructor.
            // It stays shown: the animation plays on it, and after a cancel (hidden) the lock is
            // back, as the pager returns to its cover.
            View v = AppSettings.getString("mm", null) == null
                    ? (View) gestureOverlay.getParent()
                    : (View) gestureOverlay.getParent().getParent();
            AppUtils.setHidden(v, false);
        }

        /**
         * Only the toggle icon is wired here, and it exists only after the fallback has inflated
         * passwordContainer. Each click swaps between the gesture layer and the password entry.
         * When keypad icons are enabled, the icon then shows the other mode's image.
         */
        @Override
        public final void onClick(View v) {
            if (passwordContainer.getVisibility() == View.VISIBLE) {
                ((View) gestureOverlay.getParent()).setVisibility(View.VISIBLE);
                passwordContainer.setVisibility(View.GONE);
                if (MainActivity.isKeypadIconEnabled(mContext))
                    toggleIcon.setImageResource(R.drawable.p);
            } else {
                ((View) gestureOverlay.getParent()).setVisibility(View.GONE);
                passwordContainer.setVisibility(View.VISIBLE);
                if (MainActivity.isKeypadIconEnabled(mContext))
                    toggleIcon.setImageResource(R.drawable.g);
            }
        }

        @Override
        public final void onPasswordEntered(String pwd, int retry) {
            unlock();
        }

        @Override
        public final void onPasswordAttempt(int retry) {
            if (mPlayer != null)
                SoundPlayer.play(mContext, MainActivity.getErrorSound(mContext));
        }

        /**
         * Blinks the message: alpha goes 1 to 0 to 1 over 1000 ms and is repeated once, so two
         * blinks take 2 s. It returns false, unlike the swipe unlocker, which unlocks on tap.
         */
        @Override
        public final boolean onTap() {
            if (mMsgView != null) {
                ObjectAnimator o = ObjectAnimator.ofFloat(mMsgView, "alpha", 1F, 0F, 1F);
                o.setDuration(1000);
                o.setRepeatCount(1);
                o.setInterpolator(new LinearInterpolator());
                o.start();
            }
            return false;
        }

        private final class PasswordFallbackListener implements GestureListener {

            @Override
            public final void onGestureDrawn(Gesture gesture, int retry) {
                unlock();
            }

            /**
             * Plays the error sound on each failed gesture. Only on the first failure, and only
             * when a password is stored, it builds the password entry hidden and adds the toggle
             * icon.
             */
            @Override
            public final void onGestureAttempt(int retry) {
                if (mPlayer != null)
                    SoundPlayer.play(mContext, MainActivity.getErrorSound(mContext));

                if (passwordContainer == null
                        && AppSettings.getString("mm", null) != null) {

                    RelativeLayout rootView = (RelativeLayout) gestureOverlay.getParent().getParent();

                    View.inflate(mContext, R.layout.pwd, rootView);
                    // Inflating with a parent appends the layout, so it is the last child.
                    passwordContainer = rootView.getChildAt(rootView.getChildCount() - 1);
                    passwordContainer.setVisibility(View.GONE);

                    PasswordController pc = new PasswordController(passwordContainer.findViewById(R.id.pwd_root));
                    pc.setup(AppSettings.getString("mm", null),
                            GestureUnlockPanel.this,
                            new String[] {"Enter password", "Wrong password"});
                    PasswordActivity.configureKeypad(pc);

                    toggleIcon = PasswordActivity.addIconButton(rootView, R.drawable.p);
                    toggleIcon.setOnClickListener(GestureUnlockPanel.this);
                }
            }
        }

        /**
         * Both a drawn gesture and a failed one lead to reportUnlock; neither path calls unlock().
         */
        private final class StatsGestureListener implements GestureListener {

            @Override
            public final void onGestureDrawn(Gesture gesture, int retry) {
                reportUnlock();
            }

            @Override
            public final void onGestureAttempt(int retry) {
                reportUnlock();
            }

            /**
             * Plays the error sound every time. It gathers the installer package name and the
             * first locale's country, and logs the "prt" event only if at least one is non-empty.
             * The state is still written when both are empty.
             */
            private void reportUnlock() {
                if (mPlayer != null)
                    SoundPlayer.play(mContext, MainActivity.getErrorSound(mContext));

                // reported only once, the state is set to 2 afterwards
                if (LockState.getState(mContext) == 2L)
                    return;

                Map<String, String> kv = new HashMap<>();

                Context context = mContext;
                String ipn = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                if (!TextUtils.isEmpty(ipn))
                    kv.put("ipn", ipn);

                String cty = mContext.getResources().getConfiguration().getLocales().get(0).getCountry();
                if (!TextUtils.isEmpty(cty))
                    kv.put("cty", cty);

                if (!kv.isEmpty()) Tracker.logEvent(mContext, "prt", kv);

                LockState.setState(mContext, 2L);
            }
        }
    }

    /**
     * Unlocks by swiping the cover off to either side, or by a tap on the notification list.
     */
    private final class SwipeUnlocker extends BaseUnlocker implements View.OnTouchListener {

        private ViewPager pager;

        /**
         * Starting on item 1 without animation leaves the cover centered between the two blank
         * pages.
         */
        SwipeUnlocker(ViewGroup rootView, RelativeLayout cover) {
            createNotificationView(cover, this);
            pager = new ViewPager(mContext);
            SwipePagerAdapter adapter = new SwipePagerAdapter(cover);
            pager.setAdapter(adapter);
            pager.setCurrentItem(1, false);
            pager.setOnPageChangeListener(adapter);
            rootView.addView(pager);
        }

        @Override
        final void setOverlayHidden(boolean hidden) {
            if (hidden) {
                pager.setOnTouchListener(null);
                pager.setCurrentItem(1, false);
            } else
                pager.setOnTouchListener(this);
        }

        /**
         * Consumes every touch, so the pager stops reacting once the unlock animation has started.
         */
        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            return true;
        }

        @Override
        public final boolean onTap() {
            unlock();
            return true;
        }

        // The cover sits between two empty pages; scrolling to either side unlocks.
        private final class SwipePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

            private View[] pages = new View[3];

            public SwipePagerAdapter(View coverView) {
                pages[0] = new View(mContext);
                pages[1] = coverView;
                pages[2] = new View(mContext);
            }

            /**
             * Each position maps to a fixed view made in the constructor; the same view object is
             * the key that isViewFromObject compares.
             */
            @Override
            public final Object instantiateItem(View container, int position) {
                View v = pages[position];
                ((ViewPager) container).addView(v, 0);
                return v;
            }

            @Override
            public final int getCount() {
                return pages.length;
            }

            @Override
            public final void destroyItem(ViewGroup container, int position, Object obj) {
                container.removeView((View) obj);
            }

            @Override
            public final boolean isViewFromObject(View view, Object obj) {
                return view == obj;
            }

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the leftmost page on screen. Resting on the cover reports 1 with
                // offset 0, so nothing happens. A drag halfway toward page 0 reports 0 with offset
                // 0.5 and does not unlock until page 0 fully shows at offset 0. Reaching page 2
                // reports position 2.
                if (position == 0 && positionOffset <= 0 || position == 2)
                    unlock();
            }

            @Override
            public final void onPageSelected(int position) {
            }

            @Override
            public final void onPageScrollStateChanged(int state) {
            }
        }
    }
}
