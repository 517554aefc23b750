package app.search.suggest;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import androidx.emoji2.text.v_2;

/**
 * Observer whose behaviour is chosen by kind; the one constructor shown sets kind to 0, with a
 * BaseCursorAdapter as owner. In that case it requeries the adapter's cursor on every change,
 * including changes the adapter makes itself.
 */
public final class CursorChangeObserver
extends ContentObserver {

	public final int kind;
	public final Object owner;

	public CursorChangeObserver(BaseCursorAdapter adapter2) {
		// The Handler is bound to the looper of the thread that creates the observer, so onChange
		// runs on that thread.
		super(new Handler());

		kind = 0;
		owner = adapter2;
	}

	@Override
	public final boolean deliverSelfNotifications() {

		switch (this.kind) {
		case 0:
			return true;
		default:
			return super.deliverSelfNotifications();
		}
	}

	@Override
	public final void onChange(boolean selfChange) {

		switch (kind) {
		case 0:
			BaseCursorAdapter suggestionsAdapter = (BaseCursorAdapter) owner;

			// The cursor is requeried only when autoRequery is on and the cursor is present and
			// open, and a failed requery sets dataValid to false.
			if (suggestionsAdapter.autoRequery) {
				Cursor cursor;
				if ((cursor = suggestionsAdapter.cursor) != null
						&& !cursor.isClosed()) {

					suggestionsAdapter.dataValid = suggestionsAdapter.cursor.requery();
				}
			}
			break;
		default:
			super.onChange(selfChange);
			break;
		}
	}

	@Override
	public final void onChange(boolean selfChange, Uri arg1) {

		switch (kind) {
		case 1:
			((v_2) owner).c();
			break;
		// For kind 0, the base method forwards to onChange(boolean), which reaches the requery
		// branch above.
		default:
			super.onChange(selfChange, arg1);
			break;
		}
	}
}
