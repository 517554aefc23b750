package raldezo.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.util.AppUtils;
import app.util.DialogBuilder;

import common.LockState;

import raldezo.gesture.R;

/**
 * A guide card: image ("i", tinted when "ic" is 1), title ("t"), text ("t2") and a button ("b")
 * that hands the action id "_ai" to the activity. As a step of the permissions guide it asks for
 * one permission that the lock needs.
 */
public class GuideFragment extends Fragment implements View.OnClickListener {

    public static final int NONE = 0;
    /** Showing the lock above other apps. */
    public static final int OVERLAY = 1;
    /** Notification access, which lets the lock service run. */
    public static final int NOTIFICATIONS = 2;
    /** The phone state, so that the lock steps aside during calls. */
    public static final int PHONE = 3;

    public interface ActionListener {
        void onAction(GuideFragment fragment, int requestCode);
    }

    public int step;

    public static GuideFragment newInstance(int step) {
        GuideFragment fragment = new GuideFragment();
        fragment.step = step;
        int[] texts = step == OVERLAY ? new int[]{R.string.gov, R.string.govd}
                : step == NOTIFICATIONS ? new int[]{R.string.gna, R.string.gnad}
                : new int[]{R.string.gph, R.string.gphd};
        DialogBuilder.withArgs(fragment, "_ai", step, "i", R.drawable.ic_lock, "ic", 1,
                "t", texts[0], "t2", texts[1], "b", R.string.gok);
        return fragment;
    }

    public static boolean isDone(Context context, int step) {
        switch (step) {
            case OVERLAY:
                return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
            case NOTIFICATIONS:
                return LockState.isEnabled();
            case PHONE:
                return Build.VERSION.SDK_INT < 31 || ContextCompat.checkSelfPermission(context,
                        Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            default:
                return true;
        }
    }

    /** The first step not done yet, or NONE. */
    public static int firstStep(Context context) {
        return stepAfter(context, NONE);
    }

    public int nextStep(Context context) {
        return stepAfter(context, step);
    }

    private static int stepAfter(Context context, int step) {
        for (int next = step + 1; next <= PHONE; next++) {
            if (!isDone(context, next)) {
                return next;
            }
        }
        return NONE;
    }

    /** Opens the system screen where the step's permission is granted. */
    public static void handleAction(GuideFragment fragment, int requestCode) {
        Context context = fragment.requireContext();
        Intent intent;
        if (requestCode == OVERLAY) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
        } else if (requestCode == NOTIFICATIONS) {
            intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        } else if (requestCode == PHONE) {
            fragment.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PHONE);
            return;
        } else {
            return;
        }
        fragment.startActivity(intent);
    }

    /** Fades the current step out, then runs the change. */
    public static void transition(Activity activity, GuideFragment current, Runnable change) {
        View view = current.getView();
        if (view == null || activity.isFinishing()) {
            change.run();
        } else {
            view.animate().alpha(0f).setDuration(200L).withEndAction(change);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gf, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        step = (Integer) DialogBuilder.getArgument(this, "_ai", NONE);
        ImageView image = view.findViewById(R.id.image);
        image.setImageResource((Integer) DialogBuilder.getArgument(this, "i", 0));
        if ((Integer) DialogBuilder.getArgument(this, "ic", 0) == 1) {
            image.setColorFilter(AppUtils.getThemeColor(view.getContext(), R.attr.colorPrimary));
        }
        ((TextView) view.findViewById(R.id.text)).setText((Integer) DialogBuilder.getArgument(this, "t", 0));
        ((TextView) view.findViewById(R.id.text2)).setText((Integer) DialogBuilder.getArgument(this, "t2", 0));
        TextView button = view.findViewById(R.id.button);
        button.setText((Integer) DialogBuilder.getArgument(this, "b", 0));
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        ((ActionListener) requireActivity()).onAction(this, step);
    }
}
