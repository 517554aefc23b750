/*
 * Shows a paged three-column grid of wallpapers for the query it receives in its arguments; an
 * empty query loads a default list. It owns the state the other classes share: result holds the
 * merged pages and the next URL, and loadTask marks a running request and is checked before
 * another starts. The AdFragment hooks start the first load, switch between progress, message and
 * list views, and rebuild the adapter. After the first page, FooterAdapter binding and
 * PageLoadTask keep fetching pages until nextPage is null.
 */
package wallpaper;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdFragment;
import ads.AdsManager;

import java.util.List;

import org.json.JSONObject;

import analytics.AnalyticsScreen;

import raldezo.gesture.R;

import model.PageResult;

import links.AppLinks;

import listeners.ClickListener;

import app.util.AppUtils;
import app.util.DialogBuilder;
import app.util.InterstitialEventListener;


import ui.picker.SpacingItemDecoration;

public class WallpaperFragment extends AdFragment implements AnalyticsScreen {
    public PageResult result;
    public String query;
    public PageLoadTask loadTask;

    public static final int DEFAULT_INT = 0;

    /**
     * Used on result lists, where null means no page has been merged yet.
     */
    public static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static void startSearch(Fragment fragment, String query) {
        // The trimmed query travels under the "v" argument, which onCreate reads back into query.
        new DialogBuilder(fragment, 17).show(false, new WallpaperFragment(), "v", query.trim());
    }

    @Override
    public final RecyclerView.Adapter createBaseAdapter(Context context) {
        // PhotoAdapter supplies the image cells, and FooterAdapter wraps it to add the paging
        // footer.
        return new FooterAdapter(this, new PhotoAdapter(this));
    }

    @Override
    public final int getStartPage() {
        return 3;
    }

    @Override
    public final int computeColumnCount(RecyclerView recyclerView) {
        int spacing = AppUtils.dpToPxRounded(recyclerView.getContext(), 2.0F);
        // Yields a pixel height rather than a count: a third of the screen width less eight
        // spacings, divided by 9/16, plus 4. On a 1080px screen with 5px spacing, (1080 - 40) / 3
        // gives 346, and 346 / 0.5625 truncates to 615, so the result is 619.
        int w = (int) ((Resources.getSystem().getDisplayMetrics().widthPixels - spacing * 4 * 2.0F) / 3.0F);
        return (int) (w / 0.5625f) + 4;
    }

    @Override
    public final void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new SpacingItemDecoration(recyclerView, AppUtils.dpToPxRounded(recyclerView.getContext(), 2.0F), 0));
        recyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridSpanLookup(recyclerView));
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public final boolean isLoadingEnabled() {
        // Further pages may load only when no request is running, a result exists and the last
        // request did not fail.
        return loadTask == null && result != null && !result.failed;
    }

    @Override
    public final boolean needsLoad() {
        if (loadTask == null) {
            // Because && binds tighter than ||, this is true when no result exists yet, or when
            // nothing has loaded and the last request failed. An empty list from a successful
            // request does not count.
            if (result == null || isNullOrEmpty(result.items) && result.failed) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean isAdReady() {
        // True while the last request succeeded but no items have arrived yet; result must already
        // exist here.
        return !result.failed && isNullOrEmpty(result.items);
    }

    @Override
    public final void loadAd() {
        if (result == null) {
            // The first URL is built here. With an empty query the builder gets null for both
            // arguments; otherwise it gets the query and "portrait".
            result = new PageResult();
            result.nextPage = TextUtils.isEmpty(query) ? AppUtils.buildUnsplashUrl(null, null) : AppUtils.buildUnsplashUrl(query, "portrait");
        }
        // Runs for the first load and also for a later call, which resumes at the stored nextPage
        // because an existing result is kept.
        loadPage();
    }

    @Override
    public final void showFallback() {
        View view = getView();
        if (view == null) {
            return;
        }
        view.findViewById(android.R.id.progress).setVisibility(View.GONE);
        view.findViewById(android.R.id.empty).setVisibility(View.GONE);
        // Rebuilds the list adapter with the current native ad and pending range.
        resetAdapter(AdsManager.instance.getNativeAd(this), pendingRange);
    }

    @Override
    public final void showAd() {
        View view = getView();
        if (view == null) {
            return;
        }

        view.findViewById(android.R.id.progress).setVisibility(View.GONE);
        TextView textView = (TextView) view.findViewById(android.R.id.empty);
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.wn);
        textView.setOnClickListener(null);
    }

    @Override
    public final void hideAd() {
        View view = getView();
        if (view == null) {
            return;
        }

        view.findViewById(android.R.id.progress).setVisibility(View.VISIBLE);
        view.findViewById(android.R.id.empty).setVisibility(View.GONE);
    }

    public final void showNoConnection() {
        View view = getView();
        if (view == null) {
            return;
        }
        view.findViewById(android.R.id.progress).setVisibility(View.GONE);
        TextView textView = (TextView) view.findViewById(android.R.id.empty);
        textView.setVisibility(View.VISIBLE);
        NetworkInfo networkInfo = ((ConnectivityManager) view.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isConnected();
        textView.setText(isConnected ? R.string.wf : R.string.wi);
        // The text depends only on whether a network is connected when it is shown, not on why the
        // request failed.
        textView.setOnClickListener(new ClickListener(this, 15));
    }

    public final void loadPage() {
        // Replaces loadTask without checking it, so callers must first see that loadTask is null.
        // result and its nextPage must be set, since the URL is read from there.
        loadTask = new PageLoadTask(this);
        loadTask.execute(result.nextPage);
    }

    @Override
    public final void onPrepareMenu(Menu menu) {
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public final void onMenuClosed(Menu menu) {
    }

    @Override
    public final void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        menu.clear();
        menuInflater.inflate(R.menu.sv, menu);
        MenuItem menuItem = menu.getItem(0);
        SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.findViewById(R.id.search_plate).setBackground(null);
        searchView.setBackgroundResource(R.drawable.rrf);
        searchView.setMaxWidth(Integer.MAX_VALUE);

        View pad = (View) searchView.getParent();
        // Right padding equal to the toolbar's left content inset balances the space on both sides
        // of the search field.
        pad.setPadding(0, 0, ((Toolbar) pad.getParent()).getContentInsetLeft(), 0);
        searchView.setIconifiedByDefault(false);
        // Starts with the current query filled in, without submitting it.
        searchView.setQuery(query, false);
        searchView.setQueryHint(getString(R.string.wp));
        searchView.setOnQueryTextListener(new InterstitialEventListener(this, searchView, 24));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the query that startSearch put under "v". It may be null or empty, and loadAd
        // treats both as no search.
        query = (String) getArguments().get("v");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return AppUtils.inflateToolbarLayout(inflater, container, R.layout.ct, R.layout.wl, null, this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // Cancelling keeps onPostExecute from touching this fragment. Clearing the field keeps
            // isLoadingEnabled and needsLoad from seeing a stale request.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        AppLinks.unbind(this);
    }

    @Override
    public final JSONObject getAdConfig() {
        return AppUtils.jsonOf("l", "#c");
    }
}
