/*
 * Declares the callbacks through which a screen creates, prepares and closes its toolbar menu and
 * handles a chosen item.
 */
package analytics;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * A screen whose toolbar menu it fills and handles.
 */
public interface AnalyticsScreen {

    void onCreateMenu(Menu menu, MenuInflater menuInflater);

    void onPrepareMenu(Menu menu);

    boolean onMenuItemSelected(MenuItem menuItem);

    void onMenuClosed(Menu menu);
}
