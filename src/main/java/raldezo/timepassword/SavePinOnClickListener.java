/*
 * When the save dialog's OK button is pressed, calls ScreenAds.showInterstitial, stores the
 * pattern string in an MMKV store under key "mm" unless Config.debug is set, and pops the back
 * stack to the newest TimePatternFragment entry. The pin field holds the pattern that
 * PinConfirmDialog passes in.
 */
package raldezo.timepassword;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ads.ScreenAds;
import com.tencent.mmkv.MMKV;

import util.Config;
import app.pinui.PasscodeFragment;

public final class SavePinOnClickListener implements DialogInterface.OnClickListener {
    public final PasscodeFragment fragment;
    public final FragmentActivity activity;
    public final String pin;

    public SavePinOnClickListener(PasscodeFragment mp, FragmentActivity context, String p) {
        fragment = mp;
        activity = context;
        pin = p;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int defaultValue = PinUITime.PinConfirmDialog.DEFAULT_VALUE;
        fragment.getClass();
        FragmentActivity context = activity;
        ScreenAds.showInterstitial(context);
        if (!Config.debug) {
            MMKV.mmkvWithID("4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe").encode("mm", pin);
        }
        FragmentManager fm = context.getSupportFragmentManager();
        String tag = TimePatternFragment.class.getName();
        // find the newest back stack entry of TimePatternFragment and pop back to it
        int n = fm.getBackStackEntryCount();
        String entryName = null;
        while (--n >= 0) {
            String name = fm.getBackStackEntryAt(n).getName();
            if (name != null && name.startsWith(tag + '@')) {
                entryName = name;
                break;
            }
        }
        if (entryName != null) {
            // POP_BACK_STACK_INCLUSIVE also removes the matched entry, so the TimePatternFragment
            // leaves together with everything above it.
            fm.popBackStack(entryName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
