/*
 * Loads the checked clock text view's current value into the editor of the dialog that owns the
 * toggle group. Mode 0 seeds a ColorPicker, and any other mode fills a TextSizeDialog's field.
 * Only checks act; unchecks are ignored. The types of owner and payload depend on mode.
 */
package app.quarirel;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import callbacks.PayloadCallback;

import lanroro.base.ColorPicker;

import com.google.android.material.button.MaterialButtonToggleGroup;

public final class SelectionListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
	public final int mode;
	public final Object owner;
	public final View anchor;
	public final Object payload;

	public SelectionListener (Object owner, View anchor, Object payload, int mode) {
		this.mode = mode;
		this.owner = owner;
		this.anchor = anchor;
		this.payload = payload;
	}

	@Override
	public void onButtonChecked (MaterialButtonToggleGroup group, int viewId, boolean checked) {
		switch (mode) {
			case 0: {
				ColorPicker picker = (ColorPicker) owner;
				ClockFragment fragment = (ClockFragment) payload;
				if (checked) {
					// The listener is cleared before setColor so that seeding the starting color
					// is not passed on as a user change.
					picker.setColorChangeListener(null);
					TextView textView = anchor.findViewById(viewId);
					picker.setColor(textView.getCurrentTextColor());
					picker.setColorChangeListener(new PayloadCallback(21, textView, fragment));
				}
				return;
			}
			default: {
				ClockFragment.TextSizeDialog dialog = (ClockFragment.TextSizeDialog) owner;
				EditText view = (EditText) payload;
				if (checked) {
					dialog.sizeView = anchor.findViewById(viewId);
					// The pixel size is rounded to a whole number, so 41.6 becomes 42.
					String strValue = String.valueOf(Math.round(dialog.sizeView.getTextSize()));
					view.setText(null);
					view.append(strValue);
				}
				return;
			}
		}
	}
}
