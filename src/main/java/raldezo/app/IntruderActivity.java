/*
 * Hosts the intruder screen in one full-window fragment container. The container's id,
 * R.id.fragments, is the one that Navigator places fragments into. When the running activity
 * receives a new intent, every back-stack entry is popped, so the user lands on the first
 * IntruderFragment page.
 */
package raldezo.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;

import androidx.core.view.WindowCompat;

import intruder.IntruderFragment;

import raldezo.core.LockerApp;
import raldezo.gesture.R;

import util.Navigator;

public class IntruderActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LockerApp.initialize(this);

        // The content is drawn behind the system bars, so the fragments must handle the insets
        // themselves.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        FragmentContainerView container = new FragmentContainerView(this);
        container.setId(R.id.fragments);
        setContentView(container);

        // After recreation the fragment manager restores the fragments itself, so the first page
        // is added only on a fresh start.
        if (savedInstanceState == null) {
            Navigator.start(this, new IntruderFragment());
        }
    }

    /**
     * Reopening the running activity returns to its first page, the IntruderFragment, without
     * animation.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FragmentManager manager = getSupportFragmentManager();
        // Popping inclusively from the id of entry 0 removes every entry. For example, with three
        // pages stacked, all three are popped and only the fragment added by Navigator.start
        // remains.
        if (manager.getBackStackEntryCount() > 0)
            manager.popBackStackImmediate(manager.getBackStackEntryAt(0).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
