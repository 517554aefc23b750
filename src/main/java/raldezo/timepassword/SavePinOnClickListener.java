package raldezo.timepassword;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.w0_2;
import androidx.fragment.app.x0_2;

import com.applovin.impl.adview.x_2;
import com.tencent.mmkv.MMKV;

import config.AppConfig;
import app.pinui.PasscodeFragment;

/**
 * Stores the confirmed pattern and returns to the time-pattern screen.
 */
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
        x_2.d(context);
        // The pattern is saved under key "mm" unless saving is turned off. Navigation happens
        // either way.
        if (!AppConfig.saveDisabled) {
            MMKV.l("4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe").h("mm", pin);
        }
        x0_2 fm = context.t();
        String tag = TimePatternFragment.class.getName();
        // find the newest back stack entry of TimePatternFragment and pop back to it
        int n = fm.F();
        String entryName = null;
        // Entry names start with the fragment class name plus '@'. If none matches, the back stack
        // is left as it is.
        while (--n >= 0) {
            String name = fm.E(n).i;
            if (name != null && name.startsWith(tag + '@')) {
                entryName = name;
                break;
            }
        }
        if (entryName != null) {
            fm.w(new w0_2(fm, entryName, -1, 1), false);
        }
    }
}
