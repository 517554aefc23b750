/*
 * Lets one receiver class serve several owners: onReceive checks the owner's type and acts on it.
 * An AdsManager re-reads adFree through its billing object and then refreshes its caches; a
 * PhotoPickerListener gets the path from the "p" extra; a Fragment is detached and reattached,
 * which rebuilds its view.
 */
package raldezo.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import ads.AdsManager;

import intruder.PhotoPickerListener;

/**
 * Hands a broadcast on to its owner: the ad manager re-reads the ad-free state, and the
 * time-pattern screen redraws its times.
 */
public final class DispatchReceiver extends BroadcastReceiver {

    public final Object owner;
    public final int kind;

    public DispatchReceiver(AdsManager manager) {
        this.owner = manager;
        this.kind = 0;
    }

    public DispatchReceiver(Fragment fragment, int kind) {
        this.owner = fragment;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The tests run in this order, so a fragment that also implements PhotoPickerListener
        // takes the photo branch and is not rebuilt.
        if (owner instanceof AdsManager) {
            AdsManager manager = (AdsManager) owner;
            manager.adFree = manager.billing.isAdFree(context);
            manager.refreshCaches();
        } else if (owner instanceof PhotoPickerListener) {
            // A new intruder photo joins the list that is shown.
            ((PhotoPickerListener) owner).addPhoto(intent.getStringExtra("p"));
        } else if (owner instanceof Fragment && ((Fragment) owner).isAdded()) {
            // The time-pattern screen is drawn again for the new time.
            Fragment fragment = (Fragment) owner;
            // Only a fragment that is currently added is rebuilt; commitAllowingStateLoss lets the
            // transaction go through even after the state was saved.
            fragment.getParentFragmentManager().beginTransaction().detach(fragment).attach(fragment)
                    .commitAllowingStateLoss();
        }
    }
}
