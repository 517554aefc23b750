/*
 * Inflates the menu resource into the view's own menu, adding to any items already there, and
 * sends item clicks to the listener.
 */
package raldezo.material;

import androidx.appcompat.view.SupportMenuInflater;

import androidx.appcompat.widget.ActionMenuView;

/** Fills a screen's own ActionMenuView from a menu resource. */
public final class MenuHelper {

    public static void setupMenu(ActionMenuView view, int menuRes, ActionMenuView.OnMenuItemClickListener listener) {
        new SupportMenuInflater(view.getContext()).inflate(menuRes, view.getMenu());
        view.setOnMenuItemClickListener(listener);
    }
}
