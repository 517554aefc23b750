package raldezo.ui;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Keep;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.gesture.setup.GestureSwitchHost;
import app.pinui.PinUI;
import app.util.AppUtils;
import app.util.DialogBuilder;
import raldezo.gesture.R;

/**
 * Base for lock UI switches. The "_rp_" fragment argument holds the switch state: absent or 0
 * means hidden, 1 means the switch view is shown, 2 means recovery was confirmed and the UI must
 * be reset.
 */
@Keep
abstract class UISwitch extends PinUI implements GestureSwitchHost {
	protected Fragment mFragment;
	private static void setSwitchViewVisible(Fragment fragment, boolean s) {
		DialogBuilder.putArgument(fragment, "_rp_", s ? 1 : 0);
	}
	private static boolean isSwitchViewVisible(Fragment fragment) {
		Object state = 0;
		BaseBundle arguments = fragment.getArguments();
		if (arguments != null) {
			Object value = arguments.get("_rp_");
			if (value != null) {
				state = value;
			}
		}
		// Any positive value counts as visible, so state 2 does too.
		return (Integer) state > 0;
	}

	/** Determines the content text of switched-in view. */
	@Override
	public abstract int getSwitchText();
	/** Is the switch view placed at the start? */
	@Override
	public abstract boolean isSwitchAtStart();
	/** Resets the lock UI to the initialization state. */
	public abstract void setStateNew();
	/** Gets the pressed color of the switch view. */
	@Override
	public abstract int getSwitchPressedColor(Context context);
	/** Starts the recovery password validation steps. */
	@Override
	public abstract void launchRecoveryPassword();

	@Override
	public void onDestroy() {
		setDead();
	}

	@Override
	public void onViewCreated(Fragment fragment, View root) {
		// onMatch and onMismatch read this field, so they rely on onViewCreated having run first.
		mFragment = fragment;
		Object value = 0;
		BaseBundle args = mFragment.getArguments();
		if (args != null) {
			Object stored = args.get("_rp_");
			if (stored != null) {
				value = stored;
			}
		}
		int state = (Integer) value;
		// Refresh the visual state
		if (state == 1) {
			ConstraintLayout pager = (ConstraintLayout) root;
			// State 1 outlives view recreation, so the switch view is added again here without the
			// reveal animation.
			GestureSwitchHost.addSwitchView(pager, this);
		}
		// When the password recovery succeeds, clean up the state argument and
		// start changing lock UI.
		if (state == 2) {
			setStateNew();
			Bundle arguments = mFragment.getArguments();
			if (arguments != null) {
				arguments.remove("_rp_");
			}
			setDead();
		}
	}

	@Override
	public void onMismatch() {
		View root = mFragment.getView();
		if (root == null) {
			return;
		}
		boolean visible = isSwitchViewVisible(mFragment);
		// Show the switch layer
		if (!visible) {
			ConstraintLayout pager = (ConstraintLayout) root;
			View switcher = GestureSwitchHost.addSwitchView(pager, this);
			switcher.setAlpha(0f);
			switcher.animate().alpha(1f);
			setSwitchViewVisible(mFragment, true);
		}
	}

	@Override
	public void onMatch() {
		View root = mFragment.getView();
		if (root == null) {
			return;
		}
		boolean visible = isSwitchViewVisible(mFragment);
		// Remove the switch layer
		if (visible) {
			AppUtils.removeFromParent(root.findViewById(R.id.switcher));
			setSwitchViewVisible(mFragment, false);
		}
		// Every match ends the plugin, whether or not the switch view was shown.
		setDead();
	}

	public void onRecoveryPasswordConfirmedForStateChange() {
		// State 2 is written before popping the back stack. onViewCreated later reads it, resets
		// the lock UI and clears the argument.
		DialogBuilder.putArgument(mFragment, "_rp_", 2);
		FragmentManager manager = mFragment.requireActivity().getSupportFragmentManager();
		manager.popBackStack();
	}


}
