/*
 * Waits for the overlay's first layout that has a real size, then asks the Locker, once, to build
 * its notification list.
 */
package raldezo.gesture.common;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import raldezo.gesture.editor.EditorActivity;
import raldezo.notification.NotificationAdapter;

/**
 * Places the lock screen's notification list once its overlay has a size: in the stored area, or
 * in the largest gap left by the date, time and message.
 */
final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final Locker locker;
    private final RelativeLayout overlay;
    private final int[] insets;
    private final NotificationAdapter.Callback listener;

    GlobalLayoutListener(Locker locker, RelativeLayout overlay, int[] insets, NotificationAdapter.Callback listener) {
        this.locker = locker;
        this.overlay = overlay;
        this.insets = insets;
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        // Layout passes made before the overlay is measured report zero; they are skipped and the
        // listener stays registered.
        if (overlay.getWidth() <= 0 || overlay.getHeight() <= 0)
            return;
        // Removed first, because adding the list starts another layout pass that would otherwise
        // build a second list.
        overlay.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Only a five-entry array, such as the one createWithWidth builds, counts as stored
        // bounds; null or any other length falls back to computeFreeArea.
        locker.createNotificationView(overlay, listener, insets != null && insets.length == 5 ? insets
                : EditorActivity.computeFreeArea(overlay, locker.mDateTimeView, locker.mMsgView));
    }
}
