package ads;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import raldezo.events.DialogActivity;
import lifecycle.FragmentWatcher;
import app.util.DialogBuilder;
import app.util.AppUtils;
import callbacks.IndexedCallback;

/**
 * Base activity for screens that host ads.
 *
 * <p>It lazily creates the {@link AdsManager}, lets every existing ad loader re-select its
 * load strategy and registers fragment lifecycle callbacks. Back presses are first offered
 * to a {@link BackPressHandler} top fragment before falling back to the default behaviour.
 */
public abstract class AdBaseActivity extends DialogActivity {

	public boolean backPressHandled;

	/**
	 * Initialises ads and registers this activity.
	 *
	 * <p>Steps:
	 * <ol>
	 *   <li>App state initialisation ({@link AppUtils#initAppState}).</li>
	 *   <li>Lazily creates the {@link AdsManager} singleton.</li>
	 *   <li>Re-selects the load strategy of each loader that exists (native, interstitial,
	 *       rewarded).</li>
	 *   <li>Adds fragment lifecycle callbacks to the fragment manager.</li>
	 *   <li>Registers this activity with {@link DialogBuilder}.</li>
	 * </ol>
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.initAppState(this);
		// AdsManager is created once and reused by every later activity.
		AdsManager mgr = AdsManager.instance;
		// On the app's start the consent form shows where consent is required and not yet given.
		if (mgr == null) {
			mgr = AdsManager.instance = new AdsManager(this);
			if (mgr.consentHandler != null)
				mgr.consentHandler.loadAndShowConsentDialog(this, new IndexedCallback(0));
		}
		// Any of these loaders may be null. Each existing one re-reads its configuration and
		// replaces its strategy only if the trailing '#' changed.
		AdLoaderBase[] caches = {mgr.nativeCache, mgr.interstitialCache, mgr.dialogHolder};
		for (AdLoaderBase cache : caches) {
			if (cache != null)
				cache.selectStrategy();
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentWatcher callbacks = new FragmentWatcher(this);
		fragmentManager.registerFragmentLifecycleCallbacks(callbacks, false);
		DialogBuilder.registerActivity(this);
	}

	/**
	 * Intercepts the system back button.
	 *
	 * <p>First checks whether the topmost {@linkplain DialogBuilder#topFragment fragment} is a
	 * {@link BackPressHandler}; if it consumes the event, nothing else happens. Below Android 12,
	 * when the back stack is empty and this is the launcher task root, the task is moved to the
	 * background instead of being finished. An {@link IllegalStateException} from the default
	 * handling is swallowed and recorded.
	 */
	@Override
	public final void onBackPressed() {
		// A handler fragment that returns true ends back handling here, before the launcher check.
		Fragment f = DialogBuilder.topFragment(this);
		if (f instanceof BackPressHandler && ((BackPressHandler) f).onBackPressed())
			return;
		// Below Android 12, a launcher root task with an empty back stack is moved to the
		// background instead of being finished.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && getSupportFragmentManager().getBackStackEntryCount() == 0 && isTaskRoot()) {
			Intent intent = getIntent();
			final boolean isHomeLauncher = intent != null &&
			Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_LAUNCHER);
			if (isHomeLauncher) {
				moveTaskToBack(false);
				return;
			}
		}
		// An IllegalStateException from the default handling is recorded rather than ending the
		// activity.
		try {
			super.onBackPressed();
		}
		catch (IllegalStateException e) {
			AppUtils.recordException(e);
		}
	}
}
