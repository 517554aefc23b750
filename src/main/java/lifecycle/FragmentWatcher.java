package lifecycle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ads.AdBaseActivity;
import ads.FragmentCallbacks;

/**
 * Tells a FragmentCallbacks screen's activity when the user leaves that screen.
 */
public final class FragmentWatcher extends FragmentManager.FragmentLifecycleCallbacks {

	public final AdBaseActivity activity;

	public FragmentWatcher(AdBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
		if (f instanceof FragmentCallbacks && !activity.isFinishing())
			((FragmentCallbacks) f).onFragmentManager(activity);
	}
}
