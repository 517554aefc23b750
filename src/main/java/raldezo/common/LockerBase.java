package raldezo.common;

import android.view.View;
import android.view.ViewGroup;

import raldezo.common.unlock.UnlockAnimatorListener;

/**
 * A lock screen in the overlay service's window. The window holds the unlock animation root,
 * which holds the background; screen changes, the unlock animation and the take-down reach the
 * lock screen through these methods.
 */
public abstract class LockerBase {

    protected final LockerOverlayService mContext;
    private final ViewGroup windowContent;

    public LockerBase(ViewGroup windowContent) {
        this.windowContent = windowContent;
        this.mContext = (LockerOverlayService) windowContent.getContext();
    }

    public View getUnlockAnimationRoot() {
        return windowContent.getChildAt(0);
    }

    /** A clear layer over the lock takes every touch while the unlock animation runs. */
    public void disableUiOnUnlockAnimationStart() {
        View cover = new View(mContext);
        cover.setClickable(true);
        windowContent.addView(cover, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hideNavBar() {
        windowContent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** One of the names that AppUtils.buildAnimator knows, or null for none. */
    public String getUnlockAnimationName() {
        return null;
    }

    /** Hears the animation that the service runs when the lock screen asks to be unlocked. */
    public UnlockAnimatorListener getUnlockAnimator() {
        return new UnlockAnimatorListener(this);
    }

    public void onUnlockAnimationStart() {
    }

    public void onUnlockAnimationCancel() {
    }

    protected void onScreenOn() {
    }

    protected void onScreenOff() {
    }

    public void onIntruderCaptured() {
    }

    public void recycle() {
    }
}
