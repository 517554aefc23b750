package raldezo.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.quarirel.ActivityPoller;
import app.quarirel.FocusLockPoller;
import app.util.AppUtils;

import common.LockOptions;

import lock.LockManager;

/**
 * Активность блокировщика: уходит в фон, когда блокировщик снят
 */
public class LockerActivity extends Activity
{
    /**
     * Inner, not static, so onReceive can call the enclosing activity's moveTaskToBack.
     */
    public final class LockerRemovedReceiver extends BroadcastReceiver
    {

        public final void onReceive(Context context, Intent intent)
        {
            try
            {
                moveTaskToBack(true);
            }
            catch(Throwable throwable)
            {
                throwable.printStackTrace();
            }
        }
    }

    public LockerActivity()
    {
        lockerReceiver = null;
    }

    public final void finish()
    {
        // finish and onDestroy both unregister; clearing the field makes whichever runs second
        // skip it, so the receiver is unregistered at most once.
        if(lockerReceiver != null)
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(lockerReceiver);
            lockerReceiver = null;
        }
        super.finish();
    }

    /**
     * Back never finishes the activity, only sends its task behind others, so the receiver stays
     * registered.
     */
    public final void onBackPressed()
    {
        try
        {
            moveTaskToBack(true);
        }
        catch(Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        lockerReceiver = new LockerRemovedReceiver();
        AppUtils.registerLocalReceiver(this, lockerReceiver, "raldezo.intent.action.LOCKER_REMOVED");
    }

    public final void onDestroy()
    {
        if(lockerReceiver != null)
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(lockerReceiver);
            lockerReceiver = null;
        }
        super.onDestroy();
    }

    public final void onPause()
    {
        super.onPause();
        LockManager controller = LockManager.get(this);
        // Leaving while a lock view is shown closes the controller only when the unlock-on-leave
        // preference is set.
        if(controller.screen != null && LockOptions.isUnlockOnLeave(controller.context))
            LockManager.hide(controller.context, 0);
        // Still locked: whatever covered the lock is covered again
        if(controller.screen != null)
        {
            new ActivityPoller(this).startPolling();
            new FocusLockPoller(this).startPolling();
        }
    }

    /**
     * Brings this activity's task back to the front while the lock is shown.
     */
    public static void update(LockerActivity activity)
    {
        if(LockManager.get(activity).screen != null)
            ((ActivityManager) activity.getSystemService(ACTIVITY_SERVICE)).moveTaskToFront(activity.getTaskId(), 0);
    }

    public final void onResume()
    {
        try
        {
            super.onResume();
            // No lock view shown: nothing to cover, so get out of the way
            if(LockManager.get(this).screen == null)
                try
                {
                    moveTaskToBack(true);
                }
                catch(Throwable throwable)
                {
                    throwable.printStackTrace();
                }
        }
        catch(Throwable throwable)
        {
            AppUtils.recordException(throwable);
        }
    }

    public static final int defaultTaskId = 0;
    public LockerRemovedReceiver lockerReceiver;
}
