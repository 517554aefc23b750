/*
 * Drives FcmService through Robolectric with a messaging intent that carries an address in the
 * "default" extra. It then uses the service's static helpers to check whether the address was
 * listed and whether bounce is enabled. The "ei" value in the "ui" preferences is written first,
 * so a bounced address equal to it can be told apart from any other address.
 */
package raldezo.common.intruder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Another version's bounce handler, given a message as the messaging system would start it.
 */
@RunWith(RobolectricTestRunner.class)
public class FcmServiceTest {

    private static void bounce(String address) {
        // The action and the "google.message_id" extra shape the intent as a delivered message,
        // and the address travels in "default".
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("default", address)
                .putExtra("google.message_id", "1");
        // Calling create and then startCommand runs the service's start path synchronously, so its
        // effects are visible to the next assertion.
        Robolectric.buildService(FcmService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void bouncedAddressIsListedAndTheOwnOneStopsTheMail() {
        Context app = RuntimeEnvironment.getApplication();
        // commit is used rather than apply so the value is already on disk when the service reads
        // it.
        app.getSharedPreferences("ui", Context.MODE_PRIVATE).edit().putString("ei", "me@example.com").commit();
        bounce("other@example.com");
        assertTrue(FcmService.isListed(app, "other@example.com"));
        assertFalse("another address leaves the mail on", FcmService.isBounceEnabled(app));
        bounce("me@example.com");
        assertTrue(FcmService.isListed(app, "me@example.com"));
        assertTrue(FcmService.isBounceEnabled(app));
    }
}
