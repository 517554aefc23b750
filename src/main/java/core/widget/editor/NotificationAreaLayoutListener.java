/*
 * Waits for the editor root's first real layout. It then works out the space left free by the
 * date-time and message views, puts a NotificationArea there and stores it on the activity.
 */
package core.widget.editor;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import raldezo.gesture.editor.EditorActivity;

/** Places the notification area once the editor's items have their places. */
public class NotificationAreaLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final EditorActivity activity;
    private final RelativeLayout root;

    public NotificationAreaLayoutListener(EditorActivity activity, RelativeLayout root) {
        this.activity = activity;
        this.root = root;
    }

    @Override
    public void onGlobalLayout() {
        // Before measurement the root reports 0 by 0, which would give an empty free area, so
        // those passes are ignored.
        if (root.getWidth() <= 0 || root.getHeight() <= 0)
            return;
        // The listener is removed before the area is added. Adding a view causes another layout
        // pass, and a listener still registered would add a second area, and so on.
        root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int[] area = EditorActivity.computeFreeArea(root, activity.dateTimeView, activity.messageView);
        activity.notificationOverlay = new NotificationArea(root, EditorActivity.toLayoutParams(area));
    }
}
