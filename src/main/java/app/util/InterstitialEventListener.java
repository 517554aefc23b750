package app.util;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import wallpaper.WallpaperFragment;

/**
 * Kind 24: the search box of the wallpaper results searches again for a submitted query.
 */
public final class InterstitialEventListener implements SearchView.OnQueryTextListener {

    public final Object owner;
    public final Object view;
    public final int kind;

    public InterstitialEventListener(Object owner, Object view, int kind) {
        this.owner = owner;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        ((SearchView) view).clearFocus();
        WallpaperFragment.startSearch((Fragment) owner, query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String text) {
        return false;
    }
}
