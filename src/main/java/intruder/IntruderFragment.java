/*
 * Shows the intruder introduction screen: an image drawn through MirroredImageTarget, a title,
 * three strings joined with spaces, and a main button handled by IntruderClickListener with code
 * 0. When the screenshot directory exists, a second borderless button is added at the bottom,
 * using code 1. On each resume, once IntruderUtils reports the requirements met, refreshStatus
 * unhooks the main button and opens IntruderSettingsFragment through DialogBuilder. Permission
 * results for request code 1 lead to one of two outcomes. Either a snackbar lists the missing
 * permissions, or, when the host from LockerApp.createHost reports no password, showConfirmDialog
 * runs.
 */
package intruder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.button.MaterialButton;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import app.quarirel.DialogActionListener;
import app.quarirel.GestureBaseActivity;
import app.util.DialogBuilder;
import app.util.AppUtils;

import raldezo.core.LockerApp;
import raldezo.gesture.R;
import raldezo.intruder.IntruderUtils;


public class IntruderFragment extends Fragment {
    public static final int DEFAULT_CODE = 0;

    public final void refreshStatus() {
        View view = getView();
        if (view == null) {
            return;
        }

        // Clearing the listener makes later taps on the main button do nothing while the settings
        // screen takes over.
        view.findViewById(R.id.button).setOnClickListener(null);

        new DialogBuilder(this, 17)
                .show(false, new IntruderSettingsFragment());
    }

    public final void showConfirmDialog() {
        // The host activity must be a GestureBaseActivity, since the OK action's
        // DialogActionListener is built from it. A finishing activity gets no dialog.
        GestureBaseActivity activity = (GestureBaseActivity) requireActivity();
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(builder.getContext().getText(R.string.ir));
        builder.setMessage(builder.getContext().getText(R.string.ir1));
        builder.setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok,
                        new DialogActionListener(activity, 3)
                ).create().show();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.pr, container, false);
        Context context = inflater.getContext();

        ImageView image = view.findViewById(R.id.image);
        Picasso.get().load(R.drawable.ir).into(new MirroredImageTarget(image));

        ((TextView) view.findViewById(R.id.text)).setText(R.string.ir);

        TextView text2 = view.findViewById(R.id.text2);
        text2.setText(TextUtils.join(" ", new String[]{
                context.getString(R.string.irx),
                context.getString(R.string.iry),
                context.getString(R.string.irz)}));

        TextView button = view.findViewById(R.id.button);
        button.setText(R.string.ira);
        button.setOnClickListener(new IntruderClickListener(this, 0));

        // The photos button is offered only when AppUtils.getScreenshotDirectory names a path that
        // exists on disk.
        File screenshotDirectory = new File(AppUtils.getScreenshotDirectory());
        if (screenshotDirectory.exists()) {
            MaterialButton photosButton = new MaterialButton(context, null, R.attr.borderlessButtonStyle);
            photosButton.setText(R.string.irp);
            photosButton.setTextColor(AppUtils.getThemeColor(context, android.R.attr.textColorPrimary));
            photosButton.setOnClickListener(new IntruderClickListener(this, 1));

            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Tying bottom, start and end to the parent centers the button horizontally at the
            // bottom, lifted by 16dp rounded to whole pixels.
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.bottomMargin = Math.round(AppUtils.dpToPx(context, 16));
            ((ViewGroup) view).addView(photosButton, layoutParams);
        }

        return view;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode != 1) {
            return;
        }
        FragmentActivity activity = requireActivity();

        // requiredResult starts at 0. It ends at -1 when any base permission reports -1, which
        // also stops the loop. It becomes -200 when some permission reports another nonzero state
        // before that. For states 0, 5, -1 it goes 0, -200, -1 and nothing further happens; for 0,
        // 2 it stays -200 and a snackbar follows.
        int requiredResult = 0;
        for (String permission : IntruderUtils.getBasePermissions()) {
            int result = AppUtils.checkPermissionState(activity, permission);
            if (result == -1){
                requiredResult = -1;
                break;
            }
            if (result != 0) {
                requiredResult = -200;
            }
        }
        if (requiredResult == -200) {
            // Only the required permissions not yet granted are passed to the snackbar.
            ArrayList<String> permissionList = new ArrayList<>();
            for (String permission : IntruderUtils.getRequiredPermissions()) {
                if (!AppUtils.isPermissionGranted(activity, permission)) {
                    permissionList.add(permission);
                }
            }
            AppUtils.showPermissionSnackbar(this, permissionList
                    .toArray(new String[0]));
        } else if (requiredResult == 0 && !LockerApp.createHost(activity)
                .hasPassword(activity)) {
            // This is reached when all base permissions report 0 and the host has no password. The
            // dialog's OK button runs DialogActionListener with code 3.
            showConfirmDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (IntruderUtils.hasIntruderRequirements(requireActivity())) {
            refreshStatus();
        }
    }

}
