package raldezo.material;

import android.view.MenuInflater;

import androidx.appcompat.widget.ActionMenuView;

/** Fills a screen's own ActionMenuView from a menu resource. */
public final class MenuHelper {

    public static void setupMenu(ActionMenuView view, int menuRes, ActionMenuView.OnMenuItemClickListener listener) {
        new MenuInflater(view.getContext()).inflate(menuRes, view.getMenu());
        view.setOnMenuItemClickListener(listener);
    }
}
