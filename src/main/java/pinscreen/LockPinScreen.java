package pinscreen;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.gesture.setup.GestureCallback;
import app.gesture.setup.GestureOverlayController;
import app.gesture.setup.GestureStep;
import app.lockscreen.LockScreenBase;
import app.pinui.KeypadCallback;
import app.pinui.KeypadController;
import app.pinui.PinInputState;
import app.view.SoundPlayer;

import intruder.IntruderCaptureThread;

import lock.LockManager;

import prefs.AppSettings;

import raldezo.gesture.R;

/**
 * Asks for the stored gesture, or for the PIN when no gesture is stored, on the lock screen. Only
 * the right one unlocks.
 */
public final class LockPinScreen implements GestureCallback, KeypadCallback {

    public final LockScreenBase screen;
    public GestureOverlayController gestures;
    public KeypadController keypad;

    public LockPinScreen(LockScreenBase screen) {
        this.screen = screen;
        ViewGroup root = screen.getRootView();
        LayoutInflater inflater = LayoutInflater.from(root.getContext());
        // the pad fills the space below the clock
        ConstraintLayout.LayoutParams below = new ConstraintLayout.LayoutParams(-1, 0);
        below.topToBottom = R.id.date;
        below.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        if (GestureOverlayController.hasStoredGesture(root.getContext())) {
            View pad = inflater.inflate(R.layout.gs, root, false);
            root.addView(pad, below);
            gestures = new GestureOverlayController((TextView) pad.findViewById(R.id.text),
                    (GestureOverlayView) pad.findViewById(R.id.gesture), this);
            gestures.step = new GestureStep(gestures, 0);
        } else {
            View pad = inflater.inflate(R.layout.spf, root, false);
            root.addView(pad, below);
            keypad = new KeypadController(pad, this);
            keypad.state = new PinInputState(keypad, AppSettings.getString("mm", null), false);
        }
    }

    private void unlock() {
        IntruderCaptureThread.onUnlock();
        LockManager.hide(screen.getContext(), 0);
    }

    /** A wrong PIN or gesture: the error sound ("re"), and it counts toward an intruder photo. */
    @Override
    public void onFailure() {
        SoundPlayer.play(screen.getContext(), AppSettings.getString("re", screen.getContext().getString(R.string.se)));
        IntruderCaptureThread.onFailedUnlock(screen.getContext());
    }

    @Override
    public void onSetupFinished() {
    }

    @Override
    public void onGestureRecognized(Gesture gesture, int type) {
        if (type == 0)
            onFailure();
        else
            unlock();
    }

    @Override
    public void onEmptyBackspace() {
    }

    @Override
    public void onPinResult(int code, String pin) {
        if (code == 30)
            unlock();
    }

    @Override
    public void onKeyPressed() {
    }
}
