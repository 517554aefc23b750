/*
 * Tears down the shared FloatingPanel when the observed lifecycle owner is destroyed; the other
 * lifecycle callbacks are empty final overrides.
 */
package raldezo.base;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import views.ViewUtil;

class FloatingPanelObserver implements DefaultLifecycleObserver {
	@Override
	public final void onCreate(LifecycleOwner o) {
	}

	@Override
	public final void onStart(LifecycleOwner o) {
	}

	@Override
	public final void onResume(LifecycleOwner o) {
	}

	@Override
	public final void onDestroy(LifecycleOwner o) {
		FloatingPanel panel = FloatingPanel.getInstance();
		// The destroyed flag stops a second teardown: it is set first, then the pending task is
		// cancelled, the view removed, and the static instance cleared last.
		if (panel != null && !panel.destroyed) {
			panel.destroyed = true;
			panel.handler.removeCallbacks(panel.pendingTask);
			ViewUtil.remove(panel);
			FloatingPanel.sInstance = null;
		}
	}

	@Override
	public final void onPause(LifecycleOwner o) {
	}

	@Override
	public final void onStop(LifecycleOwner o) {
	}
}
