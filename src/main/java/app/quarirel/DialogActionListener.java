/*
 * Runs the action of one of several dialogs, chosen by type, with target holding the object that
 * action needs. The actions are, in order: save the clock style; open the system account chooser;
 * clear the stored intruder email and trim its settings row; show a gesture screen through
 * DialogBuilder; or delete the selected intruder photos. Each branch casts target to its own
 * expected class, so type and target must agree.
 */
package app.quarirel;

import android.accounts.AccountManager;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import java.io.File;

import androidx.transition.TransitionManager;
import intruder.IntruderPhotosFragment;
import intruder.IntruderSettingsFragment;
import intruder.PhotoListAdapter;
import app.util.DialogBuilder;
import app.util.AppUtils;
import prefs.RemoteSettings;
import ads.ScreenAds;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    
    public final int type;
    public final Object target;
    
    public DialogActionListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0:
                final ClockFragment fragment = (ClockFragment)target;
                ClockFragment.saveClockStyle(fragment);
                break;
            case 1:
                final IntruderSettingsFragment.EnableAccessDialog enableDialog = (IntruderSettingsFragment.EnableAccessDialog)target;
                final IntruderSettingsFragment intruderSettingsFragment = (IntruderSettingsFragment)enableDialog.getParentFragment();
                final FragmentActivity activity = enableDialog.requireActivity();
                try {
                    // Offers only Google accounts. From API 23 the overload without the
                    // always-prompt flag is used. The settings fragment, not the dialog, starts
                    // the chooser, so the result returns to that fragment with request code 1.
                    intruderSettingsFragment.startActivityForResult((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? AccountManager.newChooseAccountIntent(null, null, new String[] { "com.google" }, null, null, null, null) : AccountManager.newChooseAccountIntent(null, null, new String[] { "com.google" }, false, null, null, null, null), 1);
                }
                catch (final Exception e) {
                    // Any failure to build or start the chooser is logged and shown as a toast
                    // with its message.
                    e.printStackTrace();
                    AppUtils.showToast(activity, e.getMessage());
                }
                break;
            case 2:
                final IntruderSettingsFragment resetFragment = (IntruderSettingsFragment)((IntruderSettingsFragment.ResetDialog)target).getParentFragment();
                // The email is cleared before the screen is touched, so it is reset even when the
                // fragment has no view.
                RemoteSettings.setIntruderEmail(resetFragment.requireActivity(), null);
                final View resetView = resetFragment.getView();
                if (resetView != null) {
                    final ViewGroup resetRow = (ViewGroup)resetView.findViewWithTag("ire");
                    // Only a row with exactly three children loses its last child. Running the
                    // reset again on a row already trimmed to two therefore removes nothing.
                    if (resetRow.getChildCount() == 3) {
                        // The transition is begun before removeViewAt so that the removal is
                        // animated on the next layout pass.
                        TransitionManager.beginDelayedTransition((ViewGroup)resetView, null);
                        resetRow.removeViewAt(2);
                    }
                }
                break;
            case 3:
                final GestureBaseActivity gestureActivity = (GestureBaseActivity)target;
                new DialogBuilder(gestureActivity).show(false, gestureActivity.createGestureScreen(11));
                break;
            default:
                final IntruderPhotosFragment intruderPhotosFragment = (IntruderPhotosFragment)((IntruderPhotosFragment.ConfirmDeleteDialog)target).getParentFragment();
                if (intruderPhotosFragment != null) {
                    final PhotoListAdapter photoAdapter = intruderPhotosFragment.getPhotoAdapter();
                    if (photoAdapter != null) {
                        if (photoAdapter.fragment.actionMode != null &&
                                photoAdapter.fragment.selection != null) {
                            // Walks from the end so that removing entry i does not shift the
                            // indices still to visit. paths and selection are indexed alike and
                            // shrink together; with selection [true, false, true], index 2 goes
                            // first, then index 0.
                            for (int i = photoAdapter.fragment.selection.size() - 1; i >= 0; --i) {
                                // An entry whose file could not be deleted stays listed and
                                // selected.
                                if ((Boolean)photoAdapter.fragment.selection.get(i) && new File((String)photoAdapter.paths.get(i)).delete()) {
                                    photoAdapter.paths.remove(i);
                                    photoAdapter.fragment.selection.remove(i);
                                }
                            }
                            
                            // The whole list is refreshed once after the batch rather than once
                            // per removed item.
                            photoAdapter.fragment.recyclerView.getAdapter().notifyDataSetChanged();
                            photoAdapter.fragment.actionMode.finish();
                            ScreenAds.showInterstitial(photoAdapter.fragment.requireActivity());
                        }
                    }
                }
                break;
        }
    }
    
}
