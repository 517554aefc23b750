/*
 * After a match animation finishes, passes the keypad controller's setInitialText the next
 * expected input: the next formatted time while owner.mIndex is below the number of times, the
 * pattern itself when it equals that number, and nothing after that.
 */
package raldezo.timepassword;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class MatchAnimationEndListener extends AnimatorListenerAdapter {
    public MatchAnimationEndListener(PinUITime callback) {
        super();
        this.owner = callback;
    }

    public final PinUITime owner;

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (owner.mIndex < owner.mTimes.length) {
            if (owner.mFragment.pinHelper == null) return;
            owner.mFragment.pinHelper.setInitialText(owner.getPin());
        } else if (owner.mIndex == owner.mTimes.length) {
            if (owner.mFragment.pinHelper == null) return;
            owner.mFragment.pinHelper.setInitialText(owner.getPattern());
        }
    }
}
