package app.search.suggest;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

import androidx.appcompat.widget.w3_2;

/**
 * Filter that runs the adapter's suggestion query on the filter's worker thread, returns the
 * cursor and its row count, and installs the new cursor when results are published. String
 * conversion of a result row is delegated to the adapter.
 */
public final class SuggestionFilter
extends Filter {

	public final FilterClient adapter;

	public SuggestionFilter(FilterClient adapter2) {

		adapter = adapter2;
	}

	@Override
	public final CharSequence convertResultToString(Object obj) {
		Cursor cursor = (Cursor) obj;

		return ((w3_2) adapter).c(cursor);
	}

	@Override
	public final FilterResults performFiltering(CharSequence charSequence) {
		w3_2 adapter = ((w3_2) this.adapter);

		String query;
		// A null constraint is queried as an empty string.
		if (charSequence == null) {
			query = "";
		} else {
			adapter.getClass();
			query = charSequence.toString();
		}

		View view = adapter.C;
		Cursor cursor = null;

		// The query is skipped when the adapter's view C or its window is not visible, and the
		// result is then a count of 0.
		if (view.getVisibility() != View.VISIBLE
				|| view.getWindowVisibility() != View.VISIBLE) {
		} else {
			try {
				cursor = adapter.g(adapter.D, query);
				if (cursor != null) {

					// Calling getCount here makes a lazily filled cursor load its rows inside the
					// try, on the worker thread.
					cursor.getCount();
				}
			} catch (RuntimeException e) {
				// A runtime failure is logged and treated as no result.
				Log.w("SuggestionsAdapter",
						"Search suggestions query threw an exception.", e);
				cursor = null;
			}
		}

		FilterResults results = new FilterResults();
		if (cursor != null) {
			results.count = cursor.getCount();
			results.values = cursor;
		} else {
			results.count = 0;
			results.values = null;
		}
		return results;
	}

	@Override
	public final void publishResults(CharSequence charSequence,
			FilterResults filterResults) {
		FilterClient adapter;
		FilterClient adapter2 = adapter = this.adapter;

		Cursor oldCursor = ((BaseCursorAdapter) adapter).cursor;
		Object obj;
		// A null result, or the same cursor already in place, leaves the adapter unchanged, so a
		// hidden view keeps its old suggestions.
		if ((obj = filterResults.values) != null && obj != oldCursor) {
			Cursor cursor = (Cursor) obj;

			((w3_2) adapter2).b(cursor);
		}
	}
}
