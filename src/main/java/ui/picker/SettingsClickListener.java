/*
 * Handles clicks on three settings entries, chosen by the action code given at construction. It
 * opens this app's store page, shows the lock screen, or opens the system app-details screen.
 */
package ui.picker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import lock.LockManager;

import links.AppLinks;

public final class SettingsClickListener implements View.OnClickListener
{
    public static final int ACTION_RATE_US = 0;
    public static final int ACTION_LOCK_SCREEN = 1;
    public static final int ACTION_APPLICATION_PERMISSIONS = 2;

    public final int action;

    public SettingsClickListener(int action)
    {
        this.action = action;
    }

    @Override
    public void onClick(View view)
    {
        Context context = view.getContext();
        // An action value other than the three constants does nothing.
        switch (action)
        {
        case ACTION_RATE_US:
            AppLinks.openStorePage(context, context.getPackageName());
            break;

        case ACTION_LOCK_SCREEN:
            // false is passed unchanged to LockManager's show.
            LockManager.get(view.getContext()).show(
                    false);
            break;

        case ACTION_APPLICATION_PERMISSIONS:
            // The "package:" URI built from this app's package name points the system settings
            // screen at this app.
            context.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                    Uri.parse("package:" + context.getPackageName())));
            break;
        }
    }
}
