package ads;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.f0_2;

/**
 * Receives each attached fragment and the fragment manager it uses.
 */
public interface FragmentCallbacks {
	void onFragmentAttached(Fragment f);
	void onFragmentManager(f0_2 fm);
}
