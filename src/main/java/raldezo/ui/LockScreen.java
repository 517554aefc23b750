package raldezo.ui;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Keep;

import java.util.ArrayList;

import clocks.ClockSetup;
import layers.PatternLayer;
import pager.PageView;
import raldezo.app.LockerApp;
import raldezo.base.ext.Clock;
import raldezo.gesture.R;
import screens.BaseScreen;
import screens.PageAdapter;
import screens.PageListener;

@Keep
class LockScreen extends BaseScreen {
	public LockScreen(ViewGroup root, boolean notify) {
		super(root, notify);
		ImageView background = root.findViewById(R.id.image);
		LockerApp.createAppDynamic(background.getContext()).showWallpaper(background, null);
		// When a pattern lock is available, the pattern layer is used. Otherwise a full-screen
		// pager is inserted at index 0, so it sits beneath the existing children.
		if (pattern.PatternLock.isAvailable(getContext())) {
			new PatternLayer(this);
		}
		else {
			ViewGroup layer0 = getRootView();
			PageView pager = new PageView(layer0.getContext());
			pager.setId(R.id.pager);
			layer0.addView(pager, 0, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			pager = (PageView) findViewById(R.id.pager);
			PageAdapter adapter = new PageAdapter();
			pager.setAdapter(adapter);
			// Open the second page in mode 3
			if (adapter.mode == 3) {
				pager.setCurrentItem(1, false);
			}
			// Listen for page changes
			PageListener post = new PageListener(this);
			((ArrayList) pager.pageCallbacks.callbacks).add(post);
		}
		ClockSetup.bind((Clock) root.findViewById(R.id.clock), null);
		setShadowLayer(root);
	}

	@Override
	public void recycle(boolean invalidate) {
		// Cancels any pending Picasso load into the background image so it is not delivered after
		// recycling. A missing image view throws instead.
		super.recycle(invalidate);
		com.squareup.picasso.Picasso p = imaging.ImageLoader.get(getContext());
		ImageView v = (ImageView) findViewById(R.id.image);
		if (v == null) {
			throw new IllegalArgumentException("view cannot be null.");
		}
		p.cancelRequest(v);
	}
}
