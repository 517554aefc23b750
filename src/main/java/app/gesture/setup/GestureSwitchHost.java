package app.gesture.setup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.AppUtils;
import raldezo.gesture.R;

/**
 * Lets a screen describe a switch control through four methods, giving its text, its pressed
 * colour, its side and its tap action. The static addSwitchView turns these answers into a
 * TextView and places it in a ConstraintLayout.
 */
public interface GestureSwitchHost {

	int getSwitchPressedColor(Context context);
	int getSwitchText();
	boolean isSwitchAtStart();
	void launchRecoveryPassword();

	/**
	 * Adds the host's switch (R.id.switcher) to the bottom start or end of the layout: its text,
	 * its colour while pressed, and a tap that starts the recovery password.
	 */
	static View addSwitchView(ConstraintLayout layout, GestureSwitchHost host) {
		Context context = layout.getContext();
		TextView view = new TextView(context);
		view.setId(R.id.switcher);
		view.setText(host.getSwitchText());
		// The text is opaque white, and the padding is 16 dp on every side, converted to pixels
		// for this context.
		view.setTextColor(0xFFFFFFFF);
		int padding = (int) AppUtils.dpToPx(context, 16);
		view.setPadding(padding, padding, padding, padding);
		StateListDrawable background = new StateListDrawable();
		// Only the pressed state has a drawable, so the background is empty when the view is not
		// pressed.
		background.addState(new int[] {android.R.attr.state_pressed},
				new ColorDrawable(host.getSwitchPressedColor(context)));
		view.setBackground(background);
		view.setOnClickListener(v -> host.launchRecoveryPassword());
		ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
				ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
		// The view is always pinned to the bottom of the parent, and isSwitchAtStart picks the
		// start edge or the end edge.
		params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
		if (host.isSwitchAtStart())
			params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
		else
			params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
		layout.addView(view, params);
		return view;
	}
}
