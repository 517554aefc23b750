package app.quarirel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

import ls.gesture.AppActivity;

import raldezo.core.LockerApp;
import raldezo.gesture.R;

import app.util.DialogBuilder;
import app.util2.AppUtils;
import ui.picker.PersonalizedAdsFragment;
import ui.picker.SettingsClickListener;
import ads.BackPressHandler;
import callbacks.ActivityCallback;
import links.AppLinks;

/**
 * Drawer screen with a toolbar menu. Menu item ids are the string resource ids of their titles.
 */
public class MainFragment extends Fragment implements ActivityCallback, BackPressHandler, p0.p_2, PersonalizedAdsFragment {
	
	public static final int DEFAULT_ID = 0;
	
	/**
	 * set while the fragment's view exists
	 */
	public DrawerLayout drawerLayout;
	
	@Override
	public void r(Menu menu, MenuInflater menuInflater) {
		// The id R.string.ah is what handleMenuItem matches for sharing.
		menu.add(0, R.string.ah, 0, R.string.ah).setIcon(R.drawable.ic_share).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}
	@Override
	public void n(Menu menu) {}
	@Override
	public boolean f(MenuItem menuItem) {
		handleMenuItem(menuItem);
		return true;
	}

	public final void handleMenuItem(MenuItem menuItem) {
		int itemId = menuItem.getItemId();
		//noinspection ConstantConditions
		AppActivity activity = (AppActivity) getActivity();
		if (itemId == R.string.ah) {
			String appName = activity.getString(R.string.app_name);
			StringBuilder builder = new StringBuilder(appName).append(": ").append(activity.getString(R.string.ahm))
				.append(" https://play.google.com/store/apps/details?id=").append(activity.getPackageName());
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, com.squareup.picasso.f0_2.G("ahm", builder.toString()));
			intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.ahs, appName));
			activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.aht, appName)));
		} else if (itemId == R.string.ar) {
			AppLinks.openStorePage(activity, activity.getPackageName());
		} else if (itemId == R.string.sf) {
			try {
				// The mailto: data keeps ACTION_SENDTO to email apps. A failed start is shown as a
				// toast instead of crashing.
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse("mailto:"));
				intent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(R.string.ea)});
				intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + ' ' + AppUtils.getAppVersionName(activity));
				// Device info joined with commas, then a separator line and blank lines below it.
				intent.putExtra(Intent.EXTRA_TEXT, AppUtils.fromHtmlCompat(TextUtils.join(", ", AppLinks.getDeviceInfo(activity)) +
					"<br/>------<br/><br/><br/>"));
				activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.sf)));
			} catch (ActivityNotFoundException e) {
				AppUtils.showToast(activity, "Failed to open email client.");
			}
		} else if (itemId == R.string.pp) {
			String url = activity.getString(R.string.pl);
			
			// create intent to view url
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException | SecurityException e) {
				AppUtils.showToast(activity, "Failed to open browser.");
			}
		} else if (itemId == R.string.kq) {
			// A gesture screen of type 32 is shown only when a password already exists; otherwise
			// password setup starts.
			if (LockerApp.getLocker(activity).hasPassword(activity)) {
				new DialogBuilder(activity).show(false, activity.createGestureScreen(32));
			} else {
				activity.setUpPassword(false);
			}
		} else if (itemId == R.string.dn) {
			// Ids that match none of these branches are ignored.
			new DialogBuilder(this, 17).show(false, new NightModePickerFragment());
		}
	}

	@Override
	public boolean onBackPressed() {
		// Only valid while the view exists, since drawerLayout is cleared in onDestroyView.
		DrawerLayout drawerLayout = this.drawerLayout;
		View drawerView = drawerLayout.e(8388611); // Gravity.START
		boolean isDrawerOpen = drawerView != null && DrawerLayout.n(drawerView);
		// Back closes an open start drawer and consumes the press. Returning false lets the host
		// handle it.
		if (isDrawerOpen) {
			drawerLayout.c();
			return true;
		}
		return false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return AppUtils.inflateToolbarLayout(inflater, container, R.layout.dw, R.layout.dwm, R.string.app_name, this);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the reference so the destroyed view hierarchy is not retained past the view's
		// lifetime.
		drawerLayout = null;
	}
	
	@Override
	public void onViewCreated(View fragmentView, Bundle savedInstanceState) {
		super.onViewCreated(fragmentView, savedInstanceState);
		
		DrawerLayout drawerLayout = fragmentView.findViewById(R.id.drawer);
		this.drawerLayout = drawerLayout;
		f.f_2 drawerToggle = new f.f_2(requireActivity(), drawerLayout, (Toolbar) fragmentView.findViewById(R.id.toolbar));
		// The listener list is created lazily and may still be null before the first listener is
		// added.
		if (drawerLayout.L == null) {
			drawerLayout.L = new ArrayList<>();
		}
		drawerLayout.L.add(drawerToggle);
		
		// sync the toggle with the current drawer state
		DrawerLayout toggleDrawer = drawerToggle.b;
		View startDrawer = toggleDrawer.e(8388611);
		drawerToggle.a((startDrawer != null && DrawerLayout.n(startDrawer)) ? 1.0F : 0.0F);
		View startDrawerAgain = toggleDrawer.e(8388611);
		if (startDrawerAgain != null) {
			DrawerLayout.n(startDrawerAgain);
		}
		boolean warned = drawerToggle.f;
		f.c_2 toggleDelegate = drawerToggle.a;
		// The flag is set after logging, so this warning appears at most once per toggle.
		if (!warned && !toggleDelegate.d()) {
			Log.w("ActionBarDrawerToggle",
				"DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
			drawerToggle.f = true;
		}
		toggleDelegate.i(drawerToggle.c, 0);
		
		NavigationView navigationView = fragmentView.findViewById(R.id.nav);
		
		//set app icon
		ImageView icon = (ImageView) navigationView.A.t.getChildAt(0);
		
		Context context = navigationView.getContext();
		Drawable appIcon = null;
		// If the lookup fails, appIcon stays null, and setting it clears the image.
		try {
			appIcon = context.getPackageManager().getApplicationIcon(context.getPackageName());
		} catch (PackageManager.NameNotFoundException ignored) {}
		icon.setImageDrawable(appIcon);
		
		navigationView.setNavigationItemSelectedListener(this);
		
		fragmentView.findViewById(R.id.fab).setOnClickListener(new SettingsClickListener(1));
	}

	@Override
	public void t(Menu menu) {}
}
