/*
 * Walks the user through the permissions the app needs, one GuideFragment per step. firstStep
 * picks the first step still needed; NONE means there is nothing to do, and the activity finishes
 * at once. Each time the user returns (onResume), the step on screen is checked. When it is done,
 * nextStep either gives the next page, which replaces the current one through a transition, or
 * gives NONE and the activity finishes.
 */
package raldezo.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentContainerView;

import androidx.core.view.WindowCompat;

import raldezo.core.LockerApp;
import raldezo.gesture.R;

import util.Navigator;

public class PermissionActivity extends AppCompatActivity implements GuideFragment.ActionListener {

    public static final int NONE = 0;

    @Override
    public final void onAction(GuideFragment fragment, int requestCode) {
        GuideFragment.handleAction(fragment, requestCode);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LockerApp.initialize(this);

        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        // The check runs before setContentView, so an activity with nothing to ask closes without
        // showing a layout.
        int permission = GuideFragment.firstStep(this);
        if (permission == NONE) {
            finish();
            return;
        }

        FragmentContainerView container = new FragmentContainerView(this);
        container.setId(R.id.fragments);
        setContentView(container);

        // Only a fresh start adds the first page; on recreation the restored fragment is found by
        // id in onResume.
        if (savedInstanceState == null) {
            Navigator.start(this, GuideFragment.newInstance(permission));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // This cast assumes the container always holds a GuideFragment, which holds because every
        // page added here is one.
        GuideFragment current = (GuideFragment) getSupportFragmentManager().findFragmentById(R.id.fragments);
        // While the step is still not done, for example when the user came back without granting
        // it, the same page stays on screen.
        if (!GuideFragment.isDone(this, current.step)) {
            return;
        }

        int permission = current.nextStep(this);
        if (permission == NONE) {
            finish();
            return;
        }

        GuideFragment fragment = GuideFragment.newInstance(permission);
        // The replacement runs inside transition, so the current page can animate out before the
        // next page is shown.
        GuideFragment.transition(this, current, () -> new Navigator(this).replace(fragment));
    }
}
