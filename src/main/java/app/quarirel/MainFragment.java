/*
 * The main screen: a toolbar with a share action, a navigation drawer, and a list of option rows
 * built from inline JSON. Menu and drawer items reach handleMenuItem by their string resource id,
 * which starts an outside activity (share, store page, email, browser) or opens a dialog. Rows
 * reach onClick by their view tag. drawerLayout is set in onViewCreated and cleared in
 * onDestroyView, so onBackPressed depends on the view existing.
 */
package app.quarirel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONException;

import app.gesture.setup.GestureOverlayController;
import app.pinui.PasscodeFragment;

import ls.gesture.AppActivity;

import prefs.AppSettings;
import prefs.RemoteSettings;

import raldezo.intruder.IntruderUtils;

import raldezo.core.LockerApp;
import raldezo.gesture.R;

import app.util.DialogBuilder;
import app.util.AppUtils;
import ui.picker.PersonalizedAdsFragment;
import ui.picker.SettingsClickListener;
import ads.BackPressHandler;
import analytics.AnalyticsScreen;
import links.AppLinks;
import wallpaper.SearchHomeFragment;

public class MainFragment extends Fragment implements NavigationView.OnNavigationItemSelectedListener, BackPressHandler, AnalyticsScreen, PersonalizedAdsFragment, View.OnClickListener {
	
	public static final int DEFAULT_ID = 0;
	
	/**
	 * set while the fragment's view exists
	 */
	public DrawerLayout drawerLayout;
	
	@Override
	public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
		// The string resource id R.string.ah serves as both the item id and the title, which is
		// how handleMenuItem recognizes the share item.
		menu.add(0, R.string.ah, 0, R.string.ah).setIcon(R.drawable.ic_share).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}
	@Override
	public void onPrepareMenu(Menu menu) {}
	@Override
	public boolean onMenuItemSelected(MenuItem menuItem) {
		// Returns true for every item, matched or not, so each selection counts as handled.
		handleMenuItem(menuItem);
		return true;
	}
	@Override
	public boolean onNavigationItemSelected(MenuItem menuItem) {
		// Drawer items use the same id scheme as the toolbar menu, so both go through
		// handleMenuItem.
		return onMenuItemSelected(menuItem);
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
			// The built text (app name, message and the store link for this package) is passed as
			// the default for the remote string "ahm".
			intent.putExtra(Intent.EXTRA_TEXT, RemoteSettings.getString("ahm", builder.toString()));
			intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.ahs, appName));
			activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.aht, appName)));
		} else if (itemId == R.string.ar) {
			AppLinks.openStorePage(activity, activity.getPackageName());
		} else if (itemId == R.string.sf) {
			try {
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse("mailto:"));
				intent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(R.string.ea)});
				intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + ' ' + AppUtils.getAppVersionName(activity));
				// The body is the device info joined with commas, then a separator and blank lines
				// for the user's own message, converted from HTML.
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
			// If a password is already set, the gesture screen in mode 32 opens in a dialog.
			// Otherwise password setup starts.
			if (LockerApp.createHost(activity).hasPassword(activity)) {
				new DialogBuilder(activity).show(false, activity.createGestureScreen(32));
			} else {
				activity.setUpPassword(false);
			}
		} else if (itemId == R.string.dn) {
			new DialogBuilder(this, 17).show(false, new NightModePickerFragment());
		}
	}

	@Override
	public boolean onBackPressed() {
		DrawerLayout drawerLayout = this.drawerLayout;
		// Only the start-side drawer is checked. The method returns false when that drawer is
		// closed, leaving the press unhandled.
		boolean isDrawerOpen = drawerLayout.isDrawerOpen(Gravity.START);
		if (isDrawerOpen) {
			drawerLayout.closeDrawers();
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
		// Cleared together with the view. onBackPressed reads this field without a null check, so
		// it needs the next onViewCreated to run first.
		drawerLayout = null;
	}
	
	@Override
	public void onViewCreated(View fragmentView, Bundle savedInstanceState) {
		super.onViewCreated(fragmentView, savedInstanceState);
		
		DrawerLayout drawerLayout = fragmentView.findViewById(R.id.drawer);
		this.drawerLayout = drawerLayout;
		ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(requireActivity(), drawerLayout,
			(Toolbar) fragmentView.findViewById(R.id.toolbar), R.string.dwo, R.string.dwc);
		// The toggle listens to the drawer so the toolbar icon follows its opening and closing.
		drawerLayout.addDrawerListener(drawerToggle);
		
		// sync the toggle with the current drawer state
		drawerToggle.syncState();
		
		NavigationView navigationView = fragmentView.findViewById(R.id.nav);
		
		//set app icon
		ImageView icon = (ImageView) navigationView.getHeaderView(0);
		
		Context context = navigationView.getContext();
		Drawable appIcon = null;
		try {
			// If the package cannot be found, appIcon stays null and setImageDrawable clears the
			// header image.
			appIcon = context.getPackageManager().getApplicationIcon(context.getPackageName());
		} catch (PackageManager.NameNotFoundException ignored) {}
		icon.setImageDrawable(appIcon);
		
		// Drawer item selections arrive at onNavigationItemSelected.
		navigationView.setNavigationItemSelectedListener(this);
		
		fragmentView.findViewById(R.id.fab).setOnClickListener(new SettingsClickListener(1));

		// The options: each row's tag names what onClick opens; "bo" and "ul" are switches.
		ViewGroup rows = (ViewGroup) ((ViewGroup) fragmentView.findViewById(android.R.id.list)).getChildAt(0);
		// The rows are rebuilt in code on each view creation, so they do not take part in the
		// parent's saved-state restore.
		rows.setSaveFromParentEnabled(false);
		try {
			// Each object gives the row's tag "i" and its title "t". Only the two switch rows
			// carry the extra "l" field. The fragment itself is the rows' click listener.
			SettingsBaseFragment.addRows(rows, new JSONArray("[{\"i\":\"kc\",\"t\":\"@mkc\"},{\"i\":\"kr\",\"t\":\"@mkr\"},"
				+ "{\"i\":\"tp\",\"t\":\"@mtp\"},{\"i\":\"ck\",\"t\":\"@mck\"},{\"i\":\"wp\",\"t\":\"@mwp\"},"
				+ "{\"i\":\"so\",\"t\":\"@rs\"},{\"i\":\"ua\",\"t\":\"@ua\"},{\"i\":\"ir\",\"t\":\"@ir\"},{\"i\":\"bo\",\"t\":\"@mbo\",\"l\":\"ptw\"},"
				+ "{\"i\":\"ul\",\"t\":\"@mul\",\"l\":\"ptw\"},{\"i\":\"ap\",\"t\":\"@map\"},{\"i\":\"ar\",\"t\":\"@ar\"}]"), this);
		} catch (JSONException e) {
			// The JSON is a constant, so a parse failure is turned into an unchecked crash rather
			// than handled.
			throw new IllegalStateException(e);
		}
		((Checkable) rows.findViewWithTag("bo")).setChecked(AppSettings.getBoolean("bo", false));
		((Checkable) rows.findViewWithTag("ul")).setChecked(AppSettings.getBoolean("ul", false));
	}

	/** A row of the options: the lock's gesture or PIN screens, the other screens, a switch. */
	@Override
	public void onClick(View row) {
		// requireActivity throws if the fragment is not attached.
		AppActivity activity = (AppActivity) requireActivity();
		// A stored gesture decides whether the two lock rows open a gesture dialog or the PIN
		// screen.
		boolean gesture = GestureOverlayController.hasStoredGesture(activity);
		String tag = (String) row.getTag();
		switch (tag) {
			case "kc":
			case "kr":
				// Example: "kc" gives 32 with a stored gesture and 20 without one; "kr" gives 31
				// either way.
				int mode = "kc".equals(tag) ? (gesture ? 32 : 20) : 31;
				if (gesture)
					new DialogBuilder(activity).show(false, activity.createGestureScreen(mode));
				else
					PasscodeFragment.showMessage(this, mode);
				break;
			case "tp":
				// This always opens the PIN screen in mode 33, whether or not a gesture is stored.
				PasscodeFragment.showMessage(this, 33);
				break;
			case "ck":
				new DialogBuilder(activity).show(false, new ClockFragment());
				break;
			case "wp":
				new DialogBuilder(activity).show(false, new SearchHomeFragment());
				break;
			case "so":
				new DialogBuilder(activity).show(false, new SoundPickerFragment());
				break;
			case "ua":
				new DialogBuilder(activity).show(false, new WallpaperPresetLoader());
				break;
			case "ir":
				IntruderUtils.showIntruderPage(activity);
				break;
			case "ar":
			case "ap":
				// The rate and permissions rows reuse SettingsClickListener with the matching
				// action, passing the row as the clicked view.
				new SettingsClickListener("ar".equals(tag) ? SettingsClickListener.ACTION_RATE_US
						: SettingsClickListener.ACTION_APPLICATION_PERMISSIONS).onClick(row);
				break;
			default:
				// Of the rows built in onViewCreated, only the switches "bo" and "ul" reach this
				// case. Each one's checked state is saved under its tag, the same key
				// onViewCreated reads.
				AppSettings.putBoolean(tag, ((Checkable) row).isChecked());
				break;
		}
	}

	@Override
	public void onMenuClosed(Menu menu) {}
}
