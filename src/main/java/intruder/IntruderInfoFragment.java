/*
 * Shows a toolbar screen that names the address intruder photos are mailed to, taken from the
 * fragment argument "e". A button on it opens the intruder settings.
 */
package intruder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.AppUtils;
import app.util.DialogBuilder;

import raldezo.gesture.R;

/**
 * The address that intruder photos are mailed to ("e"), with the way to the settings.
 */
public class IntruderInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The address fills the placeholder of R.string.iri. When the argument is absent, the
        // default given to getArgument is used.
        ViewGroup view = AppUtils.inflateDefaultToolbarLayout(inflater, container, R.layout.ii, R.string.ir);
        ((TextView) view.findViewById(R.id.text)).setText(
                getString(R.string.iri, (String) DialogBuilder.getArgument(this, "e", "")));
        view.findViewById(R.id.button).setOnClickListener(
                v -> new DialogBuilder(this, 17).show(false, new IntruderSettingsFragment()));
        return view;
    }
}
