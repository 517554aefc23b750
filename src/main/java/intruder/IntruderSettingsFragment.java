/*
 * Shows the intruder settings screen and routes its three buttons: open the photos, explain and
 * choose the mail account, or turn the feature off and close. The chosen address, read from the
 * saved entries, is added as a row in the "ire" group, and tapping it asks to reset. An account
 * picked through the request-code-1 activity result is saved through RemoteSettings, and the info
 * screen then shows it.
 */
package intruder;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import prefs.RemoteSettings;

import org.json.JSONArray;
import org.json.JSONException;

import app.quarirel.DialogActionListener;
import app.util.AppUtils;
import app.util.DialogBuilder;

import prefs.AppSettings;

import raldezo.gesture.R;

/**
 * The intruder settings: the photos, the address that the photos are mailed to (the group
 * tagged "ire": title, choose, and the chosen address with its reset), and turning the feature
 * off.
 */
public class IntruderSettingsFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = AppUtils.inflateDefaultToolbarLayout(inflater, container, R.layout.is, R.string.ir);
        view.findViewById(R.id.button).setOnClickListener(this);
        view.findViewById(R.id.button2).setOnClickListener(this);
        view.findViewById(R.id.button3).setOnClickListener(this);
        // This is null when no address is chosen or the saved entries cannot be parsed; no row is
        // added then.
        String email = selectedEmail();
        if (email != null) {
            ViewGroup group = view.findViewWithTag("ire");
            // The row is inflated with the group as parent but not attached, so it gets the
            // group's layout params and the returned view is the TextView itself. Attaching here
            // would return the group and break the cast.
            TextView chosen = (TextView) inflater.inflate(R.layout.pt, group, false);
            chosen.setText(email);
            // Dialogs go through the child fragment manager, so they belong to this fragment.
            chosen.setOnClickListener(v -> new ResetDialog().show(getChildFragmentManager(), null));
            group.addView(chosen);
        }
        return view;
    }

    private String selectedEmail() {
        try {
            // A JSONException from reading the entries is swallowed. The screen still opens, only
            // without the address row.
            return AppUtils.getSelectedEmail(AppUtils.loadEntries(requireContext()));
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button) {
            new DialogBuilder(this, 17).show(false, new IntruderPhotosFragment());
        } else if (id == R.id.button2) {
            new EnableAccessDialog().show(getChildFragmentManager(), null);
        } else {
            // Any click not on the first two buttons lands here, which in this layout is button3:
            // "ir" is turned off and the screen closes.
            AppSettings.putBoolean("ir", false);
            DialogBuilder.close(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result of request 1 that carries data is used. A cancelled pick or
        // another request returns with no change.
        if (requestCode != 1 || resultCode != Activity.RESULT_OK || data == null)
            return;
        // The picked account's name is taken as the e-mail address, and a result without one is
        // ignored.
        String email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (email == null)
            return;
        RemoteSettings.setIntruderEmail(requireActivity(), email);
        Fragment info = new IntruderInfoFragment();
        DialogBuilder.putArgument(info, "e", email);
        // The info screen is shown through the activity and receives the address as its "e"
        // argument.
        new DialogBuilder(requireActivity()).show(false, info);
    }

    /** Explains the e-mail, then lets the user pick the account. */
    public static class EnableAccessDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The OK button hands the dialog to DialogActionListener with action 1, while cancel
            // only dismisses.
            return new AlertDialog.Builder(requireActivity()).setTitle(R.string.ire)
                    .setMessage(R.string.ired)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogActionListener(this, 1))
                    .create();
        }
    }

    /** Stops mailing the photos to the chosen address. */
    public static class ResetDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Built like EnableAccessDialog, but OK carries action 2.
            return new AlertDialog.Builder(requireActivity()).setTitle(R.string.ire)
                    .setMessage(R.string.irr)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogActionListener(this, 2))
                    .create();
        }
    }
}
