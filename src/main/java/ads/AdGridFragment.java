package ads;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import ui.picker.GridInsertion;
import ui.picker.Insertion;

/**
 * Base fragment for screens that show ads inside a RecyclerView list.
 *
 * <p>Subclasses create the content adapter (via {@link #createBaseAdapter}); it is wrapped
 * in an {@link AdRecyclerAdapter}. A {@link SpanChangeListener} recomputes the ad insertion
 * range whenever the list's height changes.
 */
public abstract class AdGridFragment extends Fragment implements NativeSyleFen {

	public static final int DEFAULT_FLAGS;

	/** The RecyclerView that hosts the list; set in {@link #onViewCreated}. */
	public RecyclerView recyclerView;

	/** Insertion range computed on the latest layout change. */
	public GridInsertion pendingRange;

	static {
		DEFAULT_FLAGS = 0;
	}

	/**
	 * Returns the size by which the list's height is divided to count placeholder rows.
	 *
	 * @param view the current RecyclerView
	 * @return the divisor
	 */
	public abstract int computeColumnCount(RecyclerView view);

	/**
	 * Creates the base content adapter that {@link AdRecyclerAdapter} wraps.
	 *
	 * @param context context used to inflate item layouts
	 * @return a new adapter for the content items
	 */
	public abstract RecyclerView.Adapter createBaseAdapter(Context context);

	/**
	 * Header offset of the {@link GridInsertion} built on layout changes.
	 *
	 * @return the header offset, 1 by default
	 */
	public int getStartPage() {
		// Subclasses override this to change where ad rows begin in ranges built by
		// SpanChangeListener.
		return 1;
	}

	/**
	 * Position the list scrolls to when a new adapter is set.
	 *
	 * @param adapter the content adapter
	 * @return the position to scroll to; values {@code <= 0} mean no scrolling
	 */
	public int getInitialPosition(RecyclerView.Adapter adapter) {
		return 0;
	}

	/**
	 * Configures the RecyclerView. The default sets a vertical linear layout manager and
	 * marks the list as fixed-size.
	 *
	 * @param view the RecyclerView being configured
	 */
	public void setupRecyclerView(RecyclerView view) {
		Context context = view.getContext();
		view.setLayoutManager(new LinearLayoutManager(context));
		view.setHasFixedSize(true);
	}

	/**
	 * Whether ads are allowed in this fragment.
	 *
	 * @return {@code true} if ads may be shown, {@code false} otherwise
	 */
	public boolean isLoadingEnabled() {
		return true;
	}

	/** Called after {@link #resetAdapter} set a new adapter; does nothing by default. */
	public void onContentLoaded() {
	}

	/**
	 * Updates the provider and range of the current adapter and notifies the inserted or
	 * removed ad positions when ads are switched on or off.
	 *
	 * @param provider the ad provider, or {@code null}
	 * @param range the insertion range, or {@code null}
	 */
	public final void updateAdsRange(NativeAd2 provider, GridInsertion range) {
		// Does nothing before the first adapter is set. The cast requires an AdRecyclerAdapter.
		AdRecyclerAdapter adapter = (AdRecyclerAdapter) recyclerView.getAdapter();
		if (adapter == null)
			return;
		RecyclerView.Adapter base = adapter.innerAdapter;
		if (provider != null && range != null) {
			// The fragment is bound even when the on/off check below leads to no change.
			provider.bindFragment(this);
			int initialPosition = getInitialPosition(base);
			if (initialPosition > 0) {
				// The offset goes right after the initial position, or onto it when that is the
				// last item. Example: with 10 items, position 5 gives 6 and position 9 gives 9.
				int headerOffset = initialPosition == base.getItemCount() - 1 ? initialPosition : initialPosition + 1;
				range = new GridInsertion(headerOffset, range.columnCount, range.inverted);
			}
		}
		boolean showAds = provider != null && range != null;
		// Only switching ads on or off is handled here. A changed spacing while ads stay on is
		// left to SpanChangeListener.
		if (adapter.hasInsertions() != showAds) {
			// Provider and range change together, so hasInsertions() already reflects the new
			// state when notifying.
			adapter.provider = provider;
			Insertion oldRange = adapter.insertions;
			adapter.insertions = range;
			int itemCount = base.getItemCount();
			if (adapter.hasInsertions()) {
				// Inserted positions come from the new range.
				int count = range.countInsertedUpTo(itemCount);
				for (int i = 0; i < count; i++)
					adapter.notifyItemInserted(range.toAdapterPosition(i));
			}
			else {
				// Removed positions come from the old range and run from the last down, so indices
				// stay valid.
				for (int i = oldRange.countInsertedUpTo(itemCount); --i >= 0; )
					adapter.notifyItemRemoved(oldRange.toAdapterPosition(i));
			}
		}
	}

	/**
	 * Sets a new {@link AdRecyclerAdapter} wrapping a fresh content adapter.
	 *
	 * <p>When {@link #getInitialPosition} is positive, the list is scrolled to it; with a
	 * provider and range, the range's header offset is moved behind that position and the
	 * scroll position accounts for the ad rows before it. Finally this fragment is bound to
	 * the provider when both provider and range are given.
	 *
	 * @param newProvider the ad provider to wire into the adapter, or {@code null}
	 * @param range the insertion range for the ad rows, or {@code null}
	 */
	public final void resetAdapter(NativeAd2 newProvider, GridInsertion range) {
		Context context = recyclerView.getContext();
		RecyclerView.Adapter base = createBaseAdapter(context);
		int initialPosition = getInitialPosition(base);
		// A non-positive initial position sets the adapter as given, with no ad offset.
		if (initialPosition <= 0)
			recyclerView.setAdapter(new AdRecyclerAdapter(newProvider, range, base));
		else if (newProvider != null && range != null) {
			// Same rule as in updateAdsRange: the offset goes right after the initial position, or
			// onto it when that is the last item.
			int offset = initialPosition == base.getItemCount() - 1 ? 0 : +1;
			range = new GridInsertion(initialPosition + offset, range.columnCount, range.inverted);
			// Given that offset, the adjustment below applies only when the initial position is
			// the last item, and then adds exactly 1 for the ad row at it.
			recyclerView.setAdapter(new AdRecyclerAdapter(newProvider, range, base));
			// Count the ad rows inserted before the initial position.
			if (initialPosition >= range.headerOffset)
				initialPosition += (initialPosition - range.headerOffset) / (range.columnCount - 1) + 1;
			recyclerView.scrollToPosition(initialPosition);
		}
		else {
			recyclerView.setAdapter(new AdRecyclerAdapter(null, null,base));
			recyclerView.scrollToPosition(initialPosition);
		}
		// Runs after the new adapter is set, in every branch.
		onContentLoaded();
		// Binding comes last, after the new adapter is in place.
		if (newProvider != null && range != null)
			newProvider.bindFragment(this);
	}

	/**
	 * Applies a provider to the list: without a provider the adapter is reset without ads;
	 * with {@code checkRange} an existing adapter is updated to the pending range; otherwise
	 * the adapter is reset with the pending range.
	 */
	@Override
	public final void onAdReady(NativeAd2 provider, boolean checkRange, Fragment owner, View proxy) {
		// When loading is disabled every call is ignored, including a null provider.
		if (!isLoadingEnabled())
			return;
		if (provider == null) {
			resetAdapter(null,null);
			return;
		}
		if (checkRange) {
			// With checkRange, nothing happens until an adapter exists. SpanChangeListener creates
			// the first one.
			if (recyclerView.getAdapter() != null) {
				GridInsertion range = pendingRange;
				if (range != null)
					updateAdsRange(provider, range);
			}
		}
		else {
			// Without a pending range, meaning no layout with a height has happened yet, nothing
			// is reset.
			GridInsertion range = pendingRange;
			if (range != null)
				resetAdapter(provider, range);
		}
	}

	/**
	 * Removes the ad rows from the current adapter.
	 */
	@Override
	public final void onAdAttached(NativeAd2 displaced, Fragment oldOwner, View oldProxy) {
		// Ad rows are removed whatever the arguments are.
		updateAdsRange(null, null);
	}

	@Override
	public JSONObject getAdConfig() {
		return new JSONObject();
	}

	@Override
	public void onAdViewCreated(View view) {
	}

	/**
	 * Clears the adapter if a provider was given and drops the RecyclerView reference.
	 */
	@Override
	public final void onAdRemoved(Fragment fragment, NativeAd2 provider) {
		// recyclerView is null afterwards. Methods that use it need onViewCreated to run again.
		if (provider != null)
			recyclerView.setAdapter(null);
		recyclerView = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The layout must contain a RecyclerView with the id android.R.id.list.
		recyclerView = view.findViewById(android.R.id.list);
		setupRecyclerView(recyclerView);
		// The first adapter is set by this listener once the list has a height, not here.
		recyclerView.addOnLayoutChangeListener(new SpanChangeListener(this));
	}
}
