/*
 * Handles a click for a TimePatternFragment by action code: 0 shows a DateFormatHelpDialog in the
 * host's child fragment manager, and any other value hands a new TimePasswordFragment to a
 * centered DialogBuilder's show.
 */
package raldezo.timepassword;

import android.view.Gravity;
import android.view.View;

import app.util.DialogBuilder;

public final class NavigationClickListener implements View.OnClickListener {
    public final int action;
    public final TimePatternFragment host;

    public NavigationClickListener(TimePatternFragment host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        TimePatternFragment host = this.host;
        switch (action) {
            case 0: {
                // host.getClass() throws NullPointerException when host is null, before any dialog
                // is built.
                host.getClass();
                new DateFormatHelpDialog().show(host.getChildFragmentManager(), null);
                break;
            }
            default:
                host.getClass();
                new DialogBuilder(host, Gravity.CENTER).show(false, new TimePasswordFragment());
                break;
        }
    }
}
