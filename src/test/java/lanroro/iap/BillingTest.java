/*
 * Runs the ad-free purchase flow under Robolectric. Each test starts WorkManager, drops the ads
 * singleton, clears the stored flag and builds the main activity, then reads the AdsManager
 * instance present after that setup. One test sends the store's purchases-updated broadcast, finds
 * the queued work tagged "s", starts it by hand and waits for it to succeed, then checks that both
 * the billing answer and the in-memory flag stay unpaid. The other feeds a paid purchase straight
 * into the billing listener and checks that the flag flips and both ad caches are dropped.
 */
package lanroro.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import ads.AdsManager;

import intruder.IntruderTest;

import ls.gesture.AppActivity;

import prefs.AppSettings;

/**
 * The ad-free purchase: a fresh start is unpaid and shows ads, the store's query leaves it so, and
 * a purchase stops the ads without a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private Application app;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // WorkManager is started first because the first test looks up and runs work through
        // WorkManager and WorkManagerImpl for this application.
        IntruderTest.startWorkManager(app);
        // Clearing the static instance means the instance the tests read comes from this test's
        // activity, not from an earlier test in the same process.
        AdsManager.instance = null;
        // the settings store outlives a test in this process; each test starts unpaid
        AppSettings.putBoolean("adf", false);
        Robolectric.buildActivity(AppActivity.class).setup();
        // Runs the main-looper tasks posted during setup, so the ads state is settled before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void freshStartIsUnpaidAndTheQueuedQueryKeepsItSo() throws Exception {
        AdsManager ads = AdsManager.instance;
        assertFalse(ads.adFree);
        assertNotNull("ads show", ads.nativeCache);

        // setPackage limits the broadcast to this app. Handling it only queues work, so the first
        // WorkInfo tagged "s" must still be ENQUEUED.
        app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        WorkInfo query = WorkManager.getInstance(app).getWorkInfosByTag("s").get().get(0);
        assertEquals(WorkInfo.State.ENQUEUED, query.getState());
        // Starts the queued work directly rather than waiting for the scheduler to run it.
        WorkManagerImpl.getInstance(app).startWork(query.getId().toString());
        // Polls at most 100 times, which is about 2 s of real sleep and 10 s of looper time. The
        // sleep gives the worker thread time to run, and idleFor runs what that thread posts to
        // the main thread.
        for (int i = 0; i < 100 && !WorkManager.getInstance(app).getWorkInfoById(query.getId()).get().getState().isFinished(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The loop also ends on a failed or cancelled state, so success is asserted separately.
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(query.getId()).get().getState());
        assertFalse(ads.billing.isAdFree(app));
        assertFalse(ads.adFree);
    }

    @Test
    public void purchaseStopsTheAdsThroughTheBroadcast() throws Exception {
        AdsManager ads = AdsManager.instance;
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // The purchase is built from its JSON form, with product id ad_free and purchaseState 0.
        Purchase paid = new Purchase("{\"orderId\":\"test\",\"productId\":\"ad_free\",\"purchaseState\":0,"
                + "\"purchaseToken\":\"token\"}", "signature");
        ((BillingManager) ads.billing).onPurchasesUpdated(ok, Collections.singletonList(paid));
        // Idles the main looper so the work started by the listener reaches AdsManager before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();

        // Both caches are null afterwards, so the ads stop without rebuilding the activity.
        assertTrue(ads.adFree);
        assertNull("no ads", ads.nativeCache);
        assertNull(ads.interstitialCache);
    }
}
