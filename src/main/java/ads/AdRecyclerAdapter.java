package ads;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ui.picker.Insertion;
import ui.picker.InsertionAdapter;
import ui.picker.PlaceholderViewHolder;
import app.util.AppUtils;

/**
 * An adapter wrapper that inserts ad rows into the wrapped list.
 *
 * <p>When the provider's ad object is a {@link View}, that single view is moved into the
 * most recently attached ad row. Otherwise the provider binds its content into each ad row
 * when the row is bound.
 */
public final class AdRecyclerAdapter extends InsertionAdapter {
	/** Holder of the most recently attached ad row, which hosts the ad view. */
	public RecyclerView.ViewHolder currentHolder = null;
	
	/** Holder of the ad row that was current before {@link #currentHolder}. */
	public RecyclerView.ViewHolder previousHolder = null;
	
	/** The ad provider that supplies content for the ad rows; may be {@code null}. */
	public NativeAd2 provider;
	
	/**
	 * Set in {@link #onViewDetachedFromWindow} when the ad view has to be moved into the new
	 * current holder on its next bind.
	 */
	public boolean pendingAttach;
	
	/**
	 * Creates an adapter wrapping {@code innerAdapter} with ad rows at the given range.
	 *
	 * @param provider the ad provider (may be {@code null})
	 * @param range the {@link Insertion} defining where the ad rows appear
	 * @param innerAdapter the wrapped content adapter
	 */
	public AdRecyclerAdapter(NativeAd2 provider, Insertion range, RecyclerView.Adapter innerAdapter) {
		super(range, innerAdapter);
		this.provider = provider;
	}
	
	/**
	 * Whether ad rows are inserted at all: requires an insertion range and a provider.
	 *
	 * @return {@code true} if rows should appear, {@code false} otherwise
	 */
	@Override
	public final boolean hasInsertions() {
		// Both conditions are needed. Without a provider no ad rows are inserted, even when a
		// range is set.
		return super.hasInsertions() && provider != null;
	}
	
	/**
	 * Binds an ad row.
	 *
	 * <p>For a View ad, a pending move is completed if this is the current holder. Otherwise the
	 * row is cleared and the provider attaches its content to it.
	 *
	 * @param holder the ViewHolder hosting the ad row
	 */
	@Override
	public final void onBindExtraViewHolder(RecyclerView.ViewHolder holder) {
		// A single View ad can have only one parent, so only the current holder receives it and
		// other ad rows stay empty.
		Object ad = provider.getAdObject();
		if (ad instanceof View) {
			// The flag is cleared on the first ad-row bind after a detach, even when that row is
			// not the current holder.
			if (pendingAttach) {
				if (holder == currentHolder)
					bindCurrentView();
				pendingAttach = false;
			}
		}
		else {
			ViewGroup itemView = (ViewGroup) holder.itemView;
			itemView.removeAllViews();
			// The ad object is read again. If it is now null, the row stays empty after the clear
			// above.
			if (provider.getAdObject() != null)
				provider.attachTo(provider.owner, itemView, false);
		}
	}
	
	/** Creates an empty CardView container for an ad row. */
	@Override
	public final RecyclerView.ViewHolder onCreateExtraViewHolder(ViewGroup parent) {
		// Each ad row starts as an empty CardView. Content is added on bind or attach.
		CardView view = new CardView(parent.getContext(), null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
											  ViewGroup.LayoutParams.WRAP_CONTENT));
		return new PlaceholderViewHolder(view);
	}
	
	/** Makes an attached ad row the current holder and moves the ad view into it. */
	@Override
	public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		// Only ad rows take part in holder tracking.
		if (holder.getItemViewType() == extraViewType) {
			Object adObject = provider.getAdObject();
			if (adObject instanceof View) {
				// The last two attached ad rows are tracked, so the view can fall back to the
				// earlier row when the newer one leaves the window.
				previousHolder = currentHolder;
				currentHolder = holder;
				bindCurrentView();
			}
		}
	}
	
	/**
	 * Moves the ad view from its old parent into the current holder's container.
	 */
	public final void bindCurrentView() {
		View adView = (View) provider.getAdObject();
		// Skips the remove and re-add when the view is already in place.
		if (adView.getParent() == currentHolder.itemView)
			// Already in the current row.
			return;
		// The view must leave its old parent first, because addView throws for a view that still
		// has one.
		AppUtils.removeFromParent(adView);
		ViewGroup container = (ViewGroup) currentHolder.itemView;
		container.removeAllViews();
		container.addView(adView);
	}
	
	/**
	 * Tracks detached ad rows.
	 *
	 * <p>When the current holder is detached, the previous holder (if any) becomes current and,
	 * if it still has an adapter position, a rebind of that position is scheduled.
	 */
	@Override
	public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
		if (holder.getItemViewType() == extraViewType && provider.getAdObject() instanceof View) {
			// Detaching a holder that is neither current nor previous changes nothing.
			if (holder == currentHolder) {
				if (previousHolder == null)
					currentHolder = null;
				else {
					currentHolder = previousHolder;
					previousHolder = null;
					// The fallback row gets the view only if it is still attached to a
					// RecyclerView and has a valid adapter position.
					int pos = RecyclerView.NO_POSITION;
					ViewParent parent = currentHolder.itemView.getParent();
					if (parent != null) {
						RecyclerView list = (RecyclerView) parent;
						RecyclerView.ViewHolder recyclerHolder = list.getChildViewHolder(currentHolder.itemView);
						if (recyclerHolder != null)
							pos = recyclerHolder.getAbsoluteAdapterPosition();
					}
					if (pos != RecyclerView.NO_POSITION) {
						// The flag makes the next bind of the current holder move the view into
						// it.
						pendingAttach = true;
						// Deferred until the current layout pass is over.
						final int position = pos;
						holder.itemView.post(() -> notifyItemChanged(position));
					}
				}
			}
			else if (holder == previousHolder)
				previousHolder = null;
		}
	}
}
