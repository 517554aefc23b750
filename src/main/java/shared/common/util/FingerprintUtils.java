/*
 * Wraps the platform fingerprint reader for the lock screen. create checks that reading is
 * possible, attach adds a lock icon at the bottom centre, and start and stop open and cancel one
 * reading session. Reads come back through this class's own AuthenticationCallback methods and go
 * on to the public callback. The listening signal marks an open session, so repeated start calls
 * do not stack requests.
 */
package shared.common.util;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import raldezo.gesture.R;

/**
 * Unlocks by fingerprint on the lock screen, where the device has one enrolled: a small icon
 * shows that the reader listens, and each read is told to the callback.
 */
@SuppressWarnings("deprecation")
public class FingerprintUtils extends FingerprintManager.AuthenticationCallback {

    public interface Callback {
        void onResult(boolean success);

        void onHelp(boolean success, CharSequence message);
    }

    /**
     * It is checked on every result, so it may be set or cleared at any time; results that arrive
     * with no callback are dropped.
     */
    public Callback callback;
    private final FingerprintManager manager;
    private CancellationSignal listening;

    private FingerprintUtils(FingerprintManager manager) {
        this.manager = manager;
    }

    /** Null without a reader, an enrolled finger or the permission to use them. */
    public static FingerprintUtils create(Context context) {
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        try {
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints()
                    ? new FingerprintUtils(manager) : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    public void attach(RelativeLayout root) {
        ImageView icon = new ImageView(root.getContext());
        icon.setImageResource(R.drawable.ic_lock);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        root.addView(icon, params);
    }

    public void start() {
        if (listening == null) {
            listening = new CancellationSignal();
            // This runs only when no session is open, and listening keeps the signal that stop
            // cancels.
            manager.authenticate(null, listening, 0, this, null);
        }
    }

    public void stop() {
        if (listening != null) {
            listening.cancel();
            // It is cleared so that a later start opens a new session.
            listening = null;
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // A success ends the session, so the signal is dropped and start can listen again. A
        // failed read keeps the session open, and nothing else here clears listening, so after any
        // other end of a session stop must run before start listens again.
        listening = null;
        if (callback != null)
            callback.onResult(true);
    }

    @Override
    public void onAuthenticationFailed() {
        if (callback != null)
            callback.onResult(false);
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        // Help texts are passed on with success false; helpCode is not forwarded.
        if (callback != null)
            callback.onHelp(false, helpString);
    }
}
