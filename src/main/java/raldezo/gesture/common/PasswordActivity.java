/*
 * Screen for creating, changing or verifying the password stored under the "mm" setting, chosen by
 * the extra.PASSWORD_STATE extra: 0 creates, 1 changes, 21 verifies, and any other value finishes
 * at once. A PasswordController drives the entry, and its callbacks store or confirm the password,
 * set RESULT_OK and finish. After a failed entry of a new password, a gesture icon may appear that
 * opens GestureActivity; a successful result from it restarts password creation. Its static keypad
 * and icon helpers are shared with the lock screen's password fallback.
 */
package raldezo.gesture.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ActionMenuView;

import app.util.AppUtils;
import app.view.SoundPlayer;
import prefs.AppSettings;
import raldezo.gesture.MainActivity;
import raldezo.gesture.R;
import raldezo.material.MenuHelper;
import raldezo.material.theme.ThemeDialog;
import raldezo.password.KeypadView;
import raldezo.password.PasswordController;

public class PasswordActivity extends AppCompatActivity
        implements ActionMenuView.OnMenuItemClickListener, View.OnClickListener {

    /**
     * Null until a failed entry adds it; removeGestureButton resets it to null, so a later failure
     * can add it again.
     */
    private View gestureButton;
    private PasswordController passwordController;
    private boolean sound;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.password);

        // Cancel is the default, so backing out or the early finish reports no change.
        setResult(RESULT_CANCELED);

        int state = getIntent().getIntExtra("extra.PASSWORD_STATE", -1);

        passwordController = new PasswordController(findViewById(R.id.pwd_root));
        if (state == 0)
            passwordController.setup(
                    MainActivity.getPasswordLength(this),
                    new SetPasswordCallback(),
                    new String[]{"Create new password", "Re-enter new password", "Wrong password"});
        else if (state == 1)
            passwordController.mode = passwordController.new ChangePasswordMode(AppSettings.getString("mm", null),
                    MainActivity.getPasswordLength(this),
                    new SetPasswordCallback(),
                    new String[]{"Enter current password", "Wrong password", "Create new password", "Re-enter new password", "Wrong password"});
        else if (state == 21)
            passwordController.setup(AppSettings.getString("mm", null),
                    new VerifyPasswordCallback(),
                    new String[]{"Enter current password", "Wrong password"});
        else {
            finish();
            return;
        }

        // Runs only after a mode is set, so it always has a keypad.
        configureKeypad(passwordController);

        MenuHelper.setupMenu((ActionMenuView) findViewById(R.id.settings),
                R.menu.settings, this);

        // Read after the early return, so an invalid state leaves sound false and onDestroy
        // releases nothing.
        sound = MainActivity.isSoundEnabled(this);
    }

    /**
     * Takes the theme's drawer, outline and color from the keypad's own context.
     */
    public static void configureKeypad(PasswordController controller) {
        KeypadView keypadView = controller.keypad;
        Context ctx = keypadView.getContext();
        keypadView.setDrawer(ThemeDialog.getDrawer(ctx));
        keypadView.setShowOutline(ThemeDialog.isOutlineShown(ctx));
        keypadView.setColor(ThemeDialog.getColor(ctx));
    }

    /**
     * Adds a 48dp square pinned to the bottom right. The image is set only when keypad icons are
     * enabled, but the view is added and returned either way.
     */
    public static ImageView addIconButton(RelativeLayout rootView, int res) {
        Context ctx = rootView.getContext();

        int size = (int) AppUtils.dpToPx(ctx, 48.0f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ImageView toggleIcon = new ImageView(ctx);
        if (MainActivity.isKeypadIconEnabled(ctx))
            toggleIcon.setImageResource(res);

        rootView.addView(toggleIcon, layoutParams);
        return toggleIcon;
    }

    private void removeGestureButton() {
        AppUtils.animateOut(gestureButton);
        gestureButton = null;
    }

    @Override
    public void onClick(View v) {
        // Request code 1 with gesture state 23; onActivityResult matches on that code.
        if (v == gestureButton) {
            Intent intent = new Intent(this, GestureActivity.class);
            intent.putExtra("extra.GESTURE_STATE", 23);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Restarts password creation from scratch and drops the gesture icon.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            passwordController.setup(
                    MainActivity.getPasswordLength(this),
                    new SetPasswordCallback(),
                    new String[]{"Create new password", "Re-enter new password", "Wrong password"});
            if (gestureButton != null)
                removeGestureButton();
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Dialog id 1 is the theme dialog, which updates the same controller.
        if (item.getItemId() == R.id.settings)
            showDialog(1);
        return true;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1:
                dialog = new ThemeDialog(this, passwordController);
                break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sound)
            SoundPlayer.release();
    }

    private abstract class PasswordCallbackBase implements PasswordController.PasswordCallback {

        @Override
        public void onPasswordAttempt(int retry) {
            if (sound)
                SoundPlayer.play(PasswordActivity.this, MainActivity.getErrorSound(PasswordActivity.this));
        }
    }

    private final class SetPasswordCallback extends PasswordCallbackBase {

        @Override
        public final void onPasswordEntered(String pwd, int retry) {
            // The retry argument carries the outcome: SUCCESS stores the password and finishes,
            // and FAILED removes the gesture icon if it is present.
            if (retry == PasswordController.Result.SUCCESS) {
                AppSettings.putString("mm", pwd);
                setResult(RESULT_OK);
                finish();
            } else if (retry == PasswordController.Result.FAILED) {
                if (gestureButton != null)
                    removeGestureButton();
            }
        }

        @Override
        public final void onPasswordAttempt(int retry) {
            super.onPasswordAttempt(retry);

            // The icon is added at most once per failure run, and only when gestures are enabled.
            if (retry == PasswordController.Result.FAILED
                    && gestureButton == null
                    && MainActivity.isGestureEnabled(PasswordActivity.this)) {
                gestureButton = addIconButton(
                        (RelativeLayout) findViewById(R.id.root),
                        R.drawable.g);
                gestureButton.setOnClickListener(PasswordActivity.this);
            }
        }
    }

    private final class VerifyPasswordCallback extends PasswordCallbackBase {

        @Override
        public final void onPasswordEntered(String pwd, int retry) {
            // Verification stores nothing; it only reports success to the caller.
            setResult(RESULT_OK);
            finish();
        }
    }
}
