/*
 * Hosts the gesture pad and picks its first step from the screen mode and whether a gesture is
 * stored. GestureOverlayController runs the drawing steps and calls back here. Only a final match,
 * type 30, has an effect: it saves the gesture and opens the setup screen for modes 10, 11 and 32,
 * or deletes the stored file and closes the dialog for mode 31. The host must be an AppActivity.
 */
package ls.gesture;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.gesture.setup.GestureCallback;
import app.gesture.setup.GestureIntroStep;
import app.gesture.setup.GestureOverlayController;
import app.gesture.setup.GestureStep;
import app.util.AppUtils;
import app.util.DialogBuilder;

import raldezo.gesture.R;

/**
 * The gesture pad. Its "sc" mode: 10 draws a new gesture and confirms it, 11 and 32 ask for the
 * stored gesture first when there is one, 31 asks for it and removes it.
 */
public class GestureScreen extends Fragment implements GestureCallback {

    /**
     * Null until onViewCreated, so callbacks must not arrive before the view exists.
     */
    public GestureOverlayController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gs, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        controller = new GestureOverlayController((TextView) view.findViewById(R.id.text),
                (GestureOverlayView) view.findViewById(R.id.gesture), this);
        int mode = AppUtils.getMode(this);
        boolean stored = GestureOverlayController.hasStoredGesture(view.getContext());
        // Mode 10, or mode 11 or 32 with nothing stored, starts at step 1. Mode 11 or 32 with a
        // stored gesture starts with the intro check. Mode 31 and any other mode start at step 0.
        if (mode == 10 || ((mode == 11 || mode == 32) && !stored)) {
            controller.step = new GestureStep(controller, 1);
        } else if (mode == 11 || mode == 32) {
            controller.step = new GestureIntroStep(controller);
        } else {
            controller.step = new GestureStep(controller, 0);
        }
    }

    @Override
    public void onGestureRecognized(Gesture gesture, int type) {
        // 10 and 20 are steps on the way; 30 is a gesture that matched.
        if (type != 30)
            return;
        AppActivity activity = (AppActivity) requireActivity();
        switch (AppUtils.getMode(this)) {
            case 10:
            case 11:
            case 32:
                // The gesture is saved before the setup screen is shown.
                controller.saveGesture(activity, gesture);
                onSetupFinished();
                break;
            case 31:
                // The result of delete is ignored, so the dialog closes even if no file was
                // removed.
                AppUtils.resolveFile(activity.getFilesDir(), "gstreu").delete();
                DialogBuilder.close(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSetupFinished() {
        AppActivity activity = (AppActivity) requireActivity();
        new DialogBuilder(activity).show(true, activity.createSetupScreen());
    }
}
