/*
 * Shows a status footer after the photo grid and uses its binding to drive paging. Each bind reads
 * the fragment's shared PageResult and picks one of three states: a message after a failure, a
 * message when there is no next page, or the first child, which also starts a PageLoadTask if none
 * is running. Tapping the failure state clears the failed flag and rebinds the last adapter item.
 * The next bind then takes the third branch and requests the same page again.
 */
package wallpaper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.recyclerview.widget.RecyclerView;

import raldezo.gesture.R;

import model.PageResult;

import ui.picker.InsertionAdapter;
import ui.picker.TrailingInsertion;

public final class FooterAdapter extends InsertionAdapter implements View.OnClickListener {
    public final WallpaperFragment fragment;

    public FooterAdapter(WallpaperFragment fragment, PhotoAdapter photoAdapter) {
        super(new TrailingInsertion(photoAdapter), photoAdapter);
        this.fragment = fragment;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateExtraViewHolder(ViewGroup viewGroup) {
        // The inflated root must be a ViewAnimator, because binding casts itemView to one and
        // switches between child 0 while a page is pending and child 1 for text.
        View contentView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wf, viewGroup, false);
        return new FooterViewHolder(contentView);
    }

    @Override
    public final void onBindExtraViewHolder(RecyclerView.ViewHolder viewHolder) {
        WallpaperFragment wallpaperFragment = this.fragment;
        PageResult pageResult = wallpaperFragment.result;
        if (pageResult.failed) {
            // Only the failed state is clickable. The other branches clear the listener, since a
            // recycled holder keeps whatever listener its last bind set.
            viewHolder.itemView.setOnClickListener(this);
            ((ViewAnimator) viewHolder.itemView).setDisplayedChild(1);
            TextView textView = ((FooterViewHolder) viewHolder).statusText;
            NetworkInfo networkInfo = ((ConnectivityManager) viewHolder.itemView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            boolean isConnected = networkInfo != null && networkInfo.isConnected();
            // The message depends only on whether a network is connected at bind time, not on why
            // the request failed.
            textView.setText(isConnected ? R.string.wf : R.string.wi);
            return;
        }
        if (pageResult.nextPage == null) {
            viewHolder.itemView.setOnClickListener(null);
            ((ViewAnimator) viewHolder.itemView).setDisplayedChild(1);
            ((FooterViewHolder) viewHolder).statusText.setText(R.string.wd);
            return;
        }

        viewHolder.itemView.setOnClickListener(null);
        ((ViewAnimator) viewHolder.itemView).setDisplayedChild(0);
        // The footer can be bound several times while a request is in flight, so this check keeps
        // one request at a time. PageLoadTask clears loadTask before its merged result can rebind
        // the footer.
        if (wallpaperFragment.loadTask == null) {
            wallpaperFragment.loadPage();
        }
    }

    @Override
    public final void onClick(View view) {
        WallpaperFragment wallpaperFragment = this.fragment;
        // Clearing failed first matters: the rebind below then takes the loading branch instead of
        // showing the message again.
        wallpaperFragment.result.failed = false;
        if (wallpaperFragment.getView() != null) {
            RecyclerView.Adapter recyclerViewAdapter = wallpaperFragment.recyclerView.getAdapter();
            if (recyclerViewAdapter != null) {
                int itemCount = recyclerViewAdapter.getItemCount();
                if (itemCount > 0) {
                    // The footer is taken to be the last item of the adapter set on the
                    // RecyclerView.
                    recyclerViewAdapter.notifyItemChanged(itemCount - 1);
                }
            }
        }
    }
}
