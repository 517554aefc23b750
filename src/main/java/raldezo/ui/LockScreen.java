/*
 * Builds the lock screen on top of LockScreenBase by loading the wallpaper into the image view,
 * then either attaching a PIN screen when a password is set or inserting a full-size ViewPager2
 * driven by a placeholder adapter. Both paths then restore the clock and apply a shadow layer.
 * recycle cancels any Picasso request still pending on that same image view.
 */
package raldezo.ui;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Keep;

import androidx.viewpager2.widget.ViewPager2;

import app.lockscreen.LockScreenBase;
import app.view.PlaceholderAdapter;
import common.LockState;
import links.AppLinks;
import pager.PageChangeListener;
import pinscreen.LockPinScreen;
import raldezo.base.ext.Clock;
import raldezo.core.LockerApp;
import raldezo.gesture.R;

@Keep
class LockScreen extends LockScreenBase {
	public LockScreen(ViewGroup root, boolean notify) {
		super(root, notify);
		ImageView background = root.findViewById(R.id.image);
		LockerApp.createHost(background.getContext()).showWallpaper(background, null, 0);
		if (LockState.hasPassword()) {
			new LockPinScreen(this);
		}
		else {
			ViewGroup rootView = getRootView();
			ViewPager2 pager = new ViewPager2(rootView.getContext());
			pager.setId(R.id.pager);
			// Index 0 puts the pager beneath every view already in the root.
			rootView.addView(pager, 0, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// Looks the pager up again by the id set just above.
			pager = findViewById(R.id.pager);
			PlaceholderAdapter adapter = new PlaceholderAdapter();
			pager.setAdapter(adapter);
			// Open the second page in mode 3
			if (adapter.pageCount == 3) {
				// With three pages, item 1 is the middle one, and false skips the scroll
				// animation.
				pager.setCurrentItem(1, false);
			}
			// Listen for page changes
			pager.registerOnPageChangeCallback(new PageChangeListener(this));
		}
		AppLinks.restoreState((Clock) root.findViewById(R.id.clock), null);
		setShadowLayer(root);
	}

	@Override
	public void recycle(boolean invalidate) {
		super.recycle(invalidate);
		com.squareup.picasso.Picasso p = com.squareup.picasso.Picasso.get();
		ImageView v = (ImageView) findViewById(R.id.image);
		// Picasso needs the image view to cancel its request, so a missing view ends in
		// IllegalArgumentException.
		if (v == null) {
			throw new IllegalArgumentException("view cannot be null.");
		}
		p.cancelRequest(v);
	}
}
