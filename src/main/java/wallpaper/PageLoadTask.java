/*
 * Fetches one page of image results off the main thread and merges it into the owning fragment's
 * shared PageResult. doInBackground reads the next-page URL from the Link header and parses the
 * body into ImageInfo items. It marks the result failed on a non-200 status or any exception.
 * onPostExecute acts only while the fragment and its activity are alive. It clears the fragment's
 * loadTask and appends the items, then either shows the first page or notifies the adapters of new
 * rows and rebinds the footer. A successful page with no usable items chains straight to the next
 * page when one exists.
 */
package wallpaper;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.AdsManager;

import app.util.AppUtils;

import model.ImageInfo;
import model.PageResult;

import ui.picker.InsertionAdapter;

public final class PageLoadTask extends AsyncTask<String, Void, PageResult> {
    /**
     * Held weakly so a pending request does not keep a closed fragment alive. onPostExecute
     * returns quietly once the reference is cleared.
     */
    public final WeakReference<WallpaperFragment> fragmentRef;

    public PageLoadTask(WallpaperFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public final PageResult doInBackground(String[] strArr) {
        String nextPage = null;
        String urlString = strArr[0];
        PageResult pageResult = new PageResult();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
            if (connection.getResponseCode() == 200) {
                String preNext;
                int i, j;
                // Only the first Link header value is searched. If it has no rel="next", nextPage
                // stays null and the list ends after this page.
                List<String> list = connection.getHeaderFields().get("Link");
                if (list != null && !list.isEmpty()) {
                    preNext = list.get(0);
                    i = preNext.indexOf("rel=\"next\"");
                    if (i != -1) {
                        j = preNext.lastIndexOf(">;", i);
                        i = preNext.lastIndexOf('<', j);
                        nextPage = preNext.substring(i + 1, j);
                    }
                }
                pageResult.nextPage = nextPage;
                preNext = AppUtils.readStream(connection.getInputStream());

                JSONArray results;
                // Accepts both body shapes: an object wrapping the items under "results", and a
                // bare array.
                if (preNext.startsWith("{")) {
                    JSONObject json = new JSONObject(preNext);
                    results = json.getJSONArray("results");
                } else {
                    results = new JSONArray(preNext);
                }

                // sponsored entries are skipped
                ArrayList<ImageInfo> arr = new ArrayList<>();
                for (i = 0; i < results.length(); i++) {
                    JSONObject json = results.getJSONObject(i);
                    // isNull is true for a missing key as well as an explicit JSON null, so only
                    // entries carrying a real sponsorship value are dropped.
                    if (!json.isNull("sponsorship")) {
                        continue;
                    }
                    arr.add(new ImageInfo(json));
                }
                pageResult.items = arr;
                return pageResult;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        // Reached for a non-200 status or any thrown exception. items stays unset, so a failed
        // result never carries partial data.
        pageResult.failed = true;
        return pageResult;
    }

    @Override
    public final void onPostExecute(PageResult pageResult) {
        super.onPostExecute(pageResult);
        if (isCancelled()) {
            return;
        }
        WallpaperFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }
        Activity act = fragment.getActivity();
        if (act == null || act.isFinishing() || act.isDestroyed()) {
            return;
        }

        // Captured before merging, so it tells whether this was the first page rather than whether
        // the list is empty now.
        boolean isInitial = WallpaperFragment.isNullOrEmpty(fragment.result.items);

        chk:
        {
            fragment.loadTask = null;
            PageResult p = fragment.result;
            p.failed = pageResult.failed;
            if (!pageResult.failed) {
                p.nextPage = pageResult.nextPage;
            } else {
                // On failure nextPage keeps its old value, so a retry requests the same URL again.
                break chk;
            }
            if (!WallpaperFragment.isNullOrEmpty(pageResult.items)) {
                if (p.items == null) {
                    p.items = pageResult.items;
                } else {
                    p.items.addAll(pageResult.items);
                }
            }
        }

        if (isInitial) {
            if (pageResult.failed) {
                fragment.showNoConnection();
            } else {
                fragment.refreshView();
            }
        } else {
            if (!pageResult.failed) {
                // Happens when every entry on the page was skipped. The next page is fetched at
                // once instead of waiting for another footer bind.
                if (WallpaperFragment.isNullOrEmpty(pageResult.items)) {
                    if (fragment.result.nextPage != null) {
                        fragment.loadPage();
                    }
                } else if (fragment.getView() != null) {
                    InsertionAdapter adapter = (InsertionAdapter) fragment.recyclerView.getAdapter();
                    if (adapter != null) {
                        // The RecyclerView's adapter is expected to be an InsertionAdapter whose
                        // inner adapter is also an InsertionAdapter.
                        InsertionAdapter inlineAd = (InsertionAdapter) adapter.innerAdapter;
                        // Starts at the data index of the first new item and is turned into an
                        // adapter position by adding the insertions placed up to it. For example,
                        // with 30 old and 30 new items pos starts at 30, and one inline insertion
                        // before that index makes it 31.
                        int pos = fragment.result.items.size() - pageResult.items.size();
                        if (inlineAd.hasInsertions()) {
                            pos += inlineAd.insertions.countInsertedUpTo(pos);
                        }
                        if (adapter.hasInsertions()) {
                            pos += adapter.insertions.countInsertedUpTo(pos);
                        }
                        adapter.notifyItemRangeInserted(pos - 1, adapter.getItemCount() - pos);
                    } else {
                        // With no adapter attached, the list is rebuilt from the fragment's data
                        // instead of being notified.
                        fragment.resetAdapter(AdsManager.instance.getNativeAd(fragment), fragment.pendingRange);
                    }
                }
            }
            if (fragment.getView() != null) {
                RecyclerView.Adapter recyclerViewAdapter = fragment.recyclerView.getAdapter();
                if (recyclerViewAdapter != null) {
                    int itemCount = recyclerViewAdapter.getItemCount();
                    if (itemCount > 0) {
                        // Rebinds the footer so it shows the new state: retry text after a
                        // failure, end text when nextPage is null, or another load otherwise.
                        recyclerViewAdapter.notifyItemChanged(itemCount - 1);
                    }
                }
            }
        }
    }
}
