/*
 * Forwards an animator's start and cancellation to the LockerBase it was given; the other
 * callbacks keep AnimatorListenerAdapter's empty defaults, and subclasses can use locker to add
 * their own.
 */
package raldezo.common.unlock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import raldezo.common.LockerBase;

/** Tells the lock screen of its unlock animation; at the end the service takes the lock down. */
public class UnlockAnimatorListener extends AnimatorListenerAdapter {

    protected final LockerBase locker;

    public UnlockAnimatorListener(LockerBase locker) {
        this.locker = locker;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        locker.onUnlockAnimationStart();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        locker.onUnlockAnimationCancel();
    }
}
