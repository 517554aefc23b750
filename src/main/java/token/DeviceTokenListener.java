/*
 * Completes a worker's result future from a Firebase instance-id task. A failed task asks
 * WorkManager to retry. A successful one stores the token under dt in the MMKV store the tests
 * call REMOTE_SETTINGS, then reports success.
 */
package token;

import androidx.work.ListenableWorker;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;
import com.tencent.mmkv.MMKV;

/**
 * Ends the device-token work: a token is kept as "dt" in the remote settings, which the mail
 * sends along; a failure is tried again later.
 */
public final class DeviceTokenListener implements OnCompleteListener<InstanceIdResult> {

    public final SettableFuture<ListenableWorker.Result> result;

    public DeviceTokenListener(SettableFuture<ListenableWorker.Result> result) {
        this.result = result;
    }

    @Override
    public void onComplete(Task<InstanceIdResult> task) {
        // Every path sets the future exactly once; if it were never set, the work would not
        // finish.
        if (!task.isSuccessful()) {
            result.set(ListenableWorker.Result.retry());
            return;
        }
        MMKV.mmkvWithID("w8tyqcd0ztdjf2pbq2hwfx73zocl0uw3psetad6lzykmw4rjkb").encode("dt", task.getResult().getToken());
        result.set(ListenableWorker.Result.success());
    }
}
