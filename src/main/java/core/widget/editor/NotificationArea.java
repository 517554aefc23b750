package core.widget.editor;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.system.notify.NotificationAccess;

/** Marks in the editor where the lock screen lists notifications: a frame with a sample app. */
public class NotificationArea {

    public FrameLayout frame;
    public ImageView appView;
    public TextView appLabel;

    public NotificationArea(RelativeLayout root, RelativeLayout.LayoutParams params) {
        Context context = root.getContext();
        frame = new FrameLayout(context);
        // An alpha of 0x33 over white makes the frame a faint light block, so its bounds show over
        // any wallpaper.
        frame.setBackgroundColor(0x33FFFFFF);
        appView = new ImageView(context);
        appView.setImageDrawable(context.getApplicationInfo().loadIcon(context.getPackageManager()));
        frame.addView(appView, new FrameLayout.LayoutParams(96, 96));
        appLabel = new TextView(context);
        appLabel.setText(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        appLabel.setTextColor(0xFFFFFFFF);
        // A left padding of 112 px clears the 96 px icon with a 16 px gap, so the label sits
        // beside the icon rather than over it.
        appLabel.setPadding(112, 24, 0, 0);
        frame.addView(appLabel);
        root.addView(frame, params);
    }

    public void openSettings() {
        NotificationAccess.requestAccess(frame.getContext());
    }
}
