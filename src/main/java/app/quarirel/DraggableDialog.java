/*
 * Shows a dialog that does not dim the screen, placed above or below the visible views of a
 * ConstraintHelper group, and lets the user drag it up and down. The constructor measures the
 * group's span in its parent and picks the side with more room. Above uses bottom gravity and
 * below uses top gravity, with fixed offsets when that side has less than 100 dp. onCreate makes
 * the window full width, and onTouchEvent shifts the window's y by the finger's vertical movement.
 */
package app.quarirel;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.fragment.app.FragmentActivity;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.util.AppUtils;

public final class DraggableDialog extends AlertDialog {
	public boolean dragging;
	public int lastTouchY;

	public DraggableDialog(FragmentActivity owner, ConstraintHelper group, View targetView) {
		super(owner, 0);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		if (group != null) {
			Window window = getWindow();
			if (window != null) {
				float pxOneDp = AppUtils.dpToPx(group.getContext(), 1f);
				float layoutMaxY = ((View) group.getParent()).getHeight();
				// Start at the float extremes so the first visible view sets both bounds; if no
				// referenced view is visible, the group is taken as the parent's middle line.
				float groupTop = Float.MAX_VALUE;
				float groupBottom = -Float.MAX_VALUE;
				for (int viewId : group.getReferencedIds()) {
					View view = ((View) group.getParent()).findViewById(viewId);
					if (view.getVisibility() == View.VISIBLE) {
						float viewY = view.getTop();
						if (viewY < groupTop) {
							groupTop = viewY;
						}

						float viewMaxY = view.getBottom();
						if (viewMaxY > groupBottom) {
							groupBottom = viewMaxY;
						}
					}
				}
				if (groupTop > groupBottom)
					groupTop = groupBottom = layoutMaxY / 2;

				WindowManager.LayoutParams layoutParams = window.getAttributes();
				// This is the room below the group: the parent's height minus the group's bottom.
				float deltaUp = layoutMaxY - groupBottom;
				float minRoom = pxOneDp * 100;
				int gravity;
				// Example: a parent of 2000 px, a group spanning 1200–1400 and a density of 3, so
				// minRoom is 300. groupTop 1200 beats the room below (600) and also beats 300, so
				// y becomes 800 with bottom gravity, and the dialog's bottom sits at the group's
				// top.
				if (groupTop > deltaUp) {
					if (groupTop > minRoom) {
						layoutParams.y = (int) (layoutMaxY - groupTop);
						gravity = Gravity.BOTTOM;
					} else {
						// Above is the larger side but still under 100 dp, so the dialog is pinned
						// 25 dp from the top instead.
						layoutParams.y = (int) (25 * pxOneDp);
						gravity = Gravity.TOP;
					}
				} else if (deltaUp > minRoom) {
					layoutParams.y = (int) groupBottom;
					gravity = Gravity.TOP;
				} else {
					// Below is the larger side but under 100 dp, so the dialog sits 48 dp above
					// the bottom instead.
					layoutParams.y = (int) (48 * pxOneDp);
					gravity = Gravity.BOTTOM;
				}

				layoutParams.gravity = gravity;
				window.setAttributes(layoutParams);
			}
		}

		setView(targetView);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// This assignment replaces all the window flags, not only these three.
		params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
				| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
		getWindow().setAttributes(params);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent touchEvent) {
		int touchY = (int) touchEvent.getRawY();
		switch (touchEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Rect rect = new Rect();
				getWindow().getDecorView().getHitRect(rect);
				// Only a press that lands inside the decor view's hit rectangle starts a drag.
				dragging = new RectF(rect).contains(touchEvent.getX(), touchEvent.getY());
				break;

			case MotionEvent.ACTION_MOVE:
				if (dragging) {
					WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
					if (layoutParams.gravity == Gravity.BOTTOM) {
						// With bottom gravity, y counts up from the bottom edge, so a finger
						// moving down must lower y. For example, lastTouchY 500 and touchY 530 cut
						// y by 30.
						layoutParams.y -= touchY - lastTouchY;
					} else {
						layoutParams.y += touchY - lastTouchY;
					}

					getWindow().setAttributes(layoutParams);
				}
				break;
		}
		// Recorded on every event, including the press, so the first move is measured from the
		// press point.
		lastTouchY = touchY;
		return super.onTouchEvent(touchEvent);
	}
}
