/*
 * Handles a dialog button by popping the fragment back stack up to and including the entry named
 * for a given fragment. Mode 0 expects a DialogActivity and a ClockFragment; any other mode
 * expects a PasscodeFragment. The button argument is not checked, so any button this listener is
 * attached to triggers the pop.
 */
package app.quarirel;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import raldezo.events.DialogActivity;
import app.pinui.PasscodeFragment;
import app.util.DialogBuilder;

public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    
    public final int type;
    public final FragmentActivity activity;
    public final Fragment fragment;
    
    public ConfirmDialogClickListener(FragmentActivity activity, Fragment fragment, int type) {
        this.type = type;
        this.activity = activity;
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int action) {
        switch (type) {
            case 0:
                // This cast requires the activity to be a DialogActivity in mode 0.
                final FragmentActivity host = (DialogActivity)activity;
                final FragmentManager manager = host.getSupportFragmentManager();
                final String fragmentTag = DialogBuilder.getBackStackName((ClockFragment)fragment);
                // A fragment without a back-stack name leaves the stack untouched.
                if (fragmentTag != null) {
                    manager.popBackStack(fragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                break;
            default:
                final PasscodeFragment passcodeFragment = (PasscodeFragment)fragment;
                final FragmentManager passcodeManager = activity.getSupportFragmentManager();
                final String passcodeTag = DialogBuilder.getBackStackName(passcodeFragment);
                if (passcodeTag != null) {
                    passcodeManager.popBackStack(passcodeTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                break;
        }
    }
}
