/*
 * Builds the lock screen on top of LockScreenBase. It loads the wallpaper into the background
 * image, then shows either a PIN screen when a password exists or a full-size ViewPager2 of
 * placeholder pages. Finally it restores the clock and applies a shadow layer. recycle cancels any
 * wallpaper load still pending for the background image.
 */
package q.r;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Keep;

import androidx.viewpager2.widget.ViewPager2;

import com.squareup.picasso.Picasso;

import pager.PageChangeListener;

import pinscreen.LockPinScreen;

import app.view.PlaceholderAdapter;

import app.lockscreen.LockScreenBase;

import raldezo.base.ext.Clock;
import raldezo.core.LockerApp;
import raldezo.gesture.R;

import common.LockState;

import links.AppLinks;

@Keep
class LockScreen extends LockScreenBase {

    public LockScreen(ViewGroup root, boolean enabled) {
        super(root, enabled);

        ImageView backgroundImageView = root.findViewById(R.id.image);
        // Passes a null url and radius 0, leaving the choice of image to the host.
        LockerApp.createHost(backgroundImageView.getContext()).showWallpaper(backgroundImageView, null, 0);

        // With a stored gesture or PIN, the pin screen is used and no pager is added.
        if (LockState.hasPassword()) {
            new LockPinScreen(this);
        } else {
            ViewGroup rootView = getRootView();
            View view = new ViewPager2(rootView.getContext());
            view.setId(R.id.pager);
            // Index 0 puts the pager behind the existing children, and -1 is MATCH_PARENT in both
            // directions.
            rootView.addView(view, 0, new ViewGroup.LayoutParams(-1, -1));

            // Looked up again by the id just set, through the base class's findViewById.
            ViewPager2 pagerView = findViewById(R.id.pager);
            PlaceholderAdapter adapter = new PlaceholderAdapter();
            pagerView.setAdapter(adapter);
            // With three pages, starting on the middle one (index 1) without animation leaves one
            // page on each side.
            if (adapter.pageCount == 3) {
                pagerView.setCurrentItem(1, false);
            }
            PageChangeListener listener = new PageChangeListener(this);
            pagerView.registerOnPageChangeCallback(listener);
        }

        AppLinks.restoreState((Clock) root.findViewById(R.id.clock), null);
        setShadowLayer(root);
    }

    @Override
    public void recycle(boolean userUnlocked) {
        super.recycle(userUnlocked);
        Picasso picasso = Picasso.get();
        ImageView backgroundImageView = findViewById(R.id.image);
        // This check runs before cancelRequest, so a missing image view raises this exception
        // instead of being passed to Picasso.
        if (backgroundImageView == null) {
            throw new IllegalArgumentException("view cannot be null.");
        }
        picasso.cancelRequest(backgroundImageView);
    }
}
