/*
 * Callbacks for a fragment attaching and for a fragment activity.
 */
package ads;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public interface FragmentCallbacks {
	void onFragmentAttached(Fragment f);
	void onFragmentManager(FragmentActivity fm);
}
