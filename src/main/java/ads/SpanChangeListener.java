/*
 * Recomputes the ad insertion range whenever the observed RecyclerView's height changes and stores
 * it in the fragment's pendingRange. On the first such change, with no adapter set, the adapter is
 * created, with ads only if the manager returns a native ad for the fragment. Later, an adapter
 * already showing ads gets the new row count, and only the ad positions that moved are notified.
 */
package ads;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.picker.GridInsertion;
import ui.picker.Insertion;
import wallpaper.WallpaperFragment;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Listens for height changes of the fragment's RecyclerView and recomputes the pending
 * ad insertion range, updating an existing adapter when the range changed.
 */
public final class SpanChangeListener implements View.OnLayoutChangeListener {
	/** Enclosing fragment whose layout this listener observes. */
	public final AdGridFragment owner;
	
	/** Creates a listener bound to the given fragment. */
	public SpanChangeListener(AdGridFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onLayoutChange(View v, int left, int top, int right,
									 int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		int flags = AdGridFragment.DEFAULT_FLAGS;
		RecyclerView recyclerView = owner.recyclerView;
		int height = bottom - top;
		// Layouts that keep the height, such as width-only changes, and collapsed views leave the
		// range untouched.
		if (height == oldBottom - oldTop || height <= 0)
			return;
		int columnCount = owner.computeColumnCount(recyclerView);
		// Rows needed to fill the height, rounded up.
		int nPlaceholders = height / columnCount + (height % columnCount == 0 ? 0 : 1);
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		int span = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
		// Example: height 1000 and a divisor of 300 give 3 rows plus 1 for the remainder, so 4;
		// with span 2, offset = 4*2+1 = 9.
		int offset = nPlaceholders * span + 1;
		owner.pendingRange = new GridInsertion(owner.getStartPage(), offset, !(owner instanceof WallpaperFragment));
		// pendingRange is stored before this check, so it is current even while loading is
		// disabled.
		if (!owner.isLoadingEnabled())
			return;
		AdRecyclerAdapter oldAdapter = (AdRecyclerAdapter) recyclerView.getAdapter();
		if (oldAdapter == null) {
			NativeAd2 provider = AdsManager.instance.getNativeAd(owner);
			if (provider != null)
				owner.resetAdapter(provider, owner.pendingRange);
			else
				owner.resetAdapter(null,null);
			// Queued on this thread's looper, so the relayout runs after the current layout pass.
			new Handler().post(recyclerView::requestLayout);
		}
		else if (oldAdapter.hasInsertions() && ((GridInsertion) oldAdapter.insertions).columnCount != offset) {
			// The header offset and the inverted flag are kept; only the row count changes.
			GridInsertion oldRange = (GridInsertion) oldAdapter.insertions;
			GridInsertion range = new GridInsertion(oldRange.headerOffset, offset, oldRange.inverted);
			oldAdapter.insertions = range;
			if (oldAdapter.hasInsertions()) {
				// Notify only the ad positions that differ between the old and new range.
				Insertion newInsertions = oldAdapter.insertions;
				int N = oldAdapter.innerAdapter.getItemCount();
				int oldCount = oldRange.countInsertedUpTo(N);
				ArrayList oldPositions = new ArrayList(oldCount);
				for (int i = 0; i < oldCount; ++i)
					oldPositions.add(oldRange.toAdapterPosition(i));
				int newCount = newInsertions.countInsertedUpTo(N);
				ArrayList newPositions = new ArrayList(newCount);
				for (int i = 0; i < newCount; ++i)
					newPositions.add(newInsertions.toAdapterPosition(i));
				HashSet<Object> unchanged = new HashSet(oldPositions);
				unchanged.retainAll(newPositions);
				// Removals go from the last position to the first and insertions from the first to
				// the last. Example: old positions {5,14} and new positions {5,12} give a removal
				// at 14 and an insertion at 12.
				for (int i = oldPositions.size(); --i >= 0; ) {
					int adapterPosition = (Integer) oldPositions.get(i);
					if (!unchanged.contains(adapterPosition))
						oldAdapter.notifyItemRemoved(adapterPosition);
				}
				for (int i = 0; i < newPositions.size(); i++) {
					int adapterPosition = (Integer) newPositions.get(i);
					if (!unchanged.contains(adapterPosition))
						oldAdapter.notifyItemInserted(adapterPosition);
				}
			}
		}
	}
}
