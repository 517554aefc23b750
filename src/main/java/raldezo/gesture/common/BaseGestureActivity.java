/*
 * Places the fragment the subclass supplies as the whole content of the screen on first creation.
 */
package raldezo.gesture.common;

import android.app.Activity;
import android.os.Bundle;

import raldezo.gesture.common.settings.BaseSettingsFragment;

/** Another version's screen that shows one settings fragment. */
public abstract class BaseGestureActivity extends Activity {

    protected abstract BaseSettingsFragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction().replace(android.R.id.content, createFragment()).commit();
    }
}
