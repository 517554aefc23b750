/*
 * Gesture screen that runs one flow chosen by the "extra.GESTURE_STATE" int: 0 creates a gesture,
 * 1 changes it through ChangeMode, 21 clears the gesture and turns it off, 23 only confirms a
 * drawing, and 24 verifies. Any other value finishes immediately with RESULT_CANCELED. Each flow
 * installs a listener on the GestureController, which reports each drawn gesture's status and each
 * state change back to these callbacks. After a state change, a password button may appear (when
 * isGestureEnabled is true) and launches PasswordActivity. A successful password result completes
 * flows 1, 21 and 24 in place of the gesture. Successful results echo the state back to the
 * caller.
 */
package raldezo.gesture.common;

import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ActionMenuView;

import app.util.AppUtils;
import app.view.SoundPlayer;
import raldezo.common.bg.PhotoView;
import raldezo.gesture.MainActivity;
import raldezo.gesture.R;
import raldezo.gesture.core.GestureController;
import raldezo.material.MenuHelper;
import raldezo.material.preference.ColorPickerDialog;

public class GestureActivity extends AppCompatActivity
        implements ActionMenuView.OnMenuItemClickListener, View.OnClickListener {

    /**
     * Read once from the launching intent and echoed back in result intents.
     */
    private int gestureState;
    GestureController gestureController;
    ImageView gesturePreview;
    ImageView deleteButton;
    private View passwordButton;

    private boolean sound;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.initAppState(this);
        setContentView(R.layout.gesture);
        // The default result is canceled, so a back press or an early finish reports cancellation.
        setResult(RESULT_CANCELED);

        View root = findViewById(R.id.root);
        gestureController = createController(root);

        Intent intent = getIntent();
        gestureState = intent.getIntExtra("extra.GESTURE_STATE", -1);

        if (gestureState == 0) {
            gestureController.setCreateListener(new CreateCallback());
        } else if (gestureState == 1) {
            // State 1 installs a ChangeMode built on this controller instance and wrapping a
            // CreateCallback, rather than calling setCreateListener. After a password success,
            // onActivityResult switches to the plain create listener.
            gestureController.mode = gestureController.new ChangeMode(new CreateCallback());
        } else if (gestureState == 21) {
            gestureController.setListener(new EnableCallback());
        } else if (gestureState == 23) {
            gestureController.setListener(new ResultCallback());
        } else if (gestureState == 24) {
            gestureController.setListener(new VerifyCallback());
        } else {
            finish();
            return;
        }

        PhotoView photoView = (PhotoView) findViewById(R.id.background);
        photoView.attach(this);

        MenuHelper.setupMenu((ActionMenuView) findViewById(R.id.settings), R.menu.gesture, this);

        sound = MainActivity.isSoundEnabled(this);
    }

    /**
     * Static, so any view with the same ids can build a controller. The overlay receives the saved
     * gesture color before the controller is constructed.
     */
    public static GestureController createController(View view) {
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView description = (TextView) view.findViewById(R.id.subtitle);
        GestureOverlayView gestureOverlayView = (GestureOverlayView) view.findViewById(R.id.gestures_overlay);
        gestureOverlayView.setGestureColor(MainActivity.getGestureColor(view.getContext()));

        return new GestureController(title, description, gestureOverlayView);
    }

    private void removePasswordButton() {
        AppUtils.animateOut(passwordButton);
        // Clearing the field lets a later state change add a fresh button.
        passwordButton = null;
    }

    private final class CreateCallback implements GestureController.GestureListener {

        @Override
        public final void onGesturePerformed(Gesture gesture, int status) {
            // Status 2 saves the gesture and returns with the state, status 1 only removes a
            // password button, and status 0 shows a preview with a delete button. Other values do
            // nothing.
            if (status == 2) {
                MainActivity.saveGesture(GestureActivity.this, gesture);
                Intent intent = new Intent();
                intent.putExtra("extra.GESTURE_STATE", gestureState);

                setResult(RESULT_OK, intent);
                finish();
            } else if (status == 1) {
                if (passwordButton != null) removePasswordButton();
            } else if (status == 0) {
                // Show the drawn gesture with a button to discard it
                RelativeLayout dynamic = (RelativeLayout) findViewById(R.id.dynamic);
                int size = (int) AppUtils.dpToPx(GestureActivity.this, 48.0F);
                RelativeLayout.LayoutParams previewLP = new RelativeLayout.LayoutParams(size, size);
                previewLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                gesturePreview = new ImageView(GestureActivity.this);
                // The fixed id 1 lets the delete button's layout rules refer to the preview
                // through RIGHT_OF and ALIGN_TOP.
                gesturePreview.setId(1);
                gesturePreview.setImageBitmap(gesture.toBitmap(size, size,
                        (int) AppUtils.dpToPx(GestureActivity.this, 8.0F),
                        MainActivity.getGestureColor(GestureActivity.this)));
                dynamic.addView(gesturePreview, previewLP);

                // The delete icon is half the preview size and centred on it vertically. For
                // example, at density 2 the preview is 96 px, the icon 48 px and the top margin
                // (96 - 48) / 2 = 24 px.
                int deleteSize = size / 2;
                RelativeLayout.LayoutParams deleteLP = new RelativeLayout.LayoutParams(deleteSize, deleteSize);
                deleteLP.addRule(RelativeLayout.RIGHT_OF, gesturePreview.getId());
                deleteLP.addRule(RelativeLayout.ALIGN_TOP, gesturePreview.getId());
                deleteLP.topMargin = (size - deleteSize) / 2;
                deleteButton = new ImageView(GestureActivity.this);
                deleteButton.setImageResource(R.drawable.ic_delete);
                deleteButton.setOnClickListener(GestureActivity.this);
                dynamic.addView(deleteButton, deleteLP);
            }
        }

        @Override
        public final void onStateChanged(int state) {
            // Every state change plays the error sound when sound is on, whatever the new state
            // is.
            if (sound) {
                SoundPlayer.play(GestureActivity.this, MainActivity.getErrorSound(GestureActivity.this));
            }
            // In the create flows the password button is added only on state 1, and only once,
            // since an existing button is kept.
            if (state == 1) {
                if (passwordButton == null
                        && MainActivity.isGestureEnabled(GestureActivity.this)) {
                    RelativeLayout dynamic = (RelativeLayout) findViewById(R.id.dynamic);
                    passwordButton = PasswordActivity.addIconButton(dynamic, R.drawable.p);
                    passwordButton.setOnClickListener(GestureActivity.this);
                }
            }
        }
    }

    public final class EnableCallback implements GestureController.GestureListener {

        @Override
        public final void onGesturePerformed(Gesture gesture, int status) {
            enableGestureAndFinish();
        }

        @Override
        public final void onStateChanged(int state) {
            if (sound) {
                SoundPlayer.play(GestureActivity.this, MainActivity.getErrorSound(GestureActivity.this));
            }

            // Unlike CreateCallback, any state change here may add the password button.
            if (passwordButton == null
                    && MainActivity.isGestureEnabled(GestureActivity.this)) {
                RelativeLayout dynamic = (RelativeLayout) findViewById(R.id.dynamic);
                passwordButton = PasswordActivity.addIconButton(dynamic, R.drawable.p);
                passwordButton.setOnClickListener(GestureActivity.this);
            }
        }
    }

    public final class VerifyCallback implements GestureController.GestureListener {

        @Override
        public final void onGesturePerformed(Gesture gesture, int status) {
            finishWithResult();
        }

        @Override
        public final void onStateChanged(int state) {
            if (sound) {
                SoundPlayer.play(GestureActivity.this, MainActivity.getErrorSound(GestureActivity.this));
            }

            if (passwordButton == null
                    && MainActivity.isGestureEnabled(GestureActivity.this)) {
                RelativeLayout dynamic = (RelativeLayout) findViewById(R.id.dynamic);
                passwordButton = PasswordActivity.addIconButton(dynamic, R.drawable.p);
                passwordButton.setOnClickListener(GestureActivity.this);
            }
        }
    }

    public final class ResultCallback implements GestureController.GestureListener {

        @Override
        public final void onGesturePerformed(Gesture gesture, int status) {
            // This flow returns RESULT_OK without a result intent, unlike the other flows.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public final void onStateChanged(int state) {
            if (sound) {
                SoundPlayer.play(GestureActivity.this, MainActivity.getErrorSound(GestureActivity.this));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Launches the password screen in its state 21 under request code 51128, which
        // onActivityResult matches.
        if (v == passwordButton) {
            Intent intent = new Intent(this, PasswordActivity.class);
            intent.putExtra("extra.PASSWORD_STATE", 21);
            startActivityForResult(intent, 51128);
        } else if (v == deleteButton) {
            // Removing both views and reinstalling a create listener lets the user draw again from
            // scratch.
            RelativeLayout parent = (RelativeLayout) deleteButton.getParent();
            parent.removeView(deleteButton);
            parent.removeView(gesturePreview);
            deleteButton = null;
            gesturePreview = null;
            gestureController.setCreateListener(new CreateCallback());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful password result acts. Cancellations leave the screen unchanged, and
        // states 0 and 23 ignore the result.
        if (requestCode == 51128 && resultCode == RESULT_OK) {
            if (gestureState == 1) {
                gestureController.setCreateListener(new CreateCallback());

                if (passwordButton != null) removePasswordButton();
            } else if (gestureState == 21) {
                enableGestureAndFinish();
            } else if (gestureState == 24) {
                finishWithResult();
            }
        }
    }

    private void enableGestureAndFinish() {
        // Writes false to "enable_gesture" in the "ui" preferences and clears the stored gesture,
        // so this path turns gesture unlock off before reporting success.
        getSharedPreferences("ui", MODE_PRIVATE).edit().putBoolean("enable_gesture", false).apply();
        MainActivity.clearGesture(this);
        Intent intent = new Intent();
        intent.putExtra("extra.GESTURE_STATE", gestureState);

        setResult(RESULT_OK, intent);
        finish();
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("extra.GESTURE_STATE", gestureState);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Returns true for every item, marking all of them handled even though only the gesture
        // color item acts.
        if (item.getItemId() == R.id.gesture_color) {
            ColorPickerDialog dialog = new ColorPickerDialog(this, MainActivity.getGestureColor(this));
            dialog.setTitle(R.string.gesture_color);
            dialog.colorChangeListener = new ColorChangeListener(this);
            dialog.show();
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is only saved on old API levels
        if (Build.VERSION.SDK_INT <= 11) {
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released only if sound was on when onCreate read it. An early finish in
        // onCreate leaves sound false, so release is skipped.
        if (sound) SoundPlayer.release();
    }
}
