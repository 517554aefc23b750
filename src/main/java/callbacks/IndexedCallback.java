/*
 * Receives the outcome of a consent-information update, and a failure changes nothing.
 */
package callbacks;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import ads.ConsentListener;

/**
 * Told how a consent request ended; kind says who asked.
 */
public final class IndexedCallback implements ConsentListener, ConsentInformation.OnConsentInfoUpdateFailureListener {

	public final int kind;

	public IndexedCallback(int kind) {
		this.kind = kind;
	}

	/** The consent status could not be updated: the stored answer stays in force. */
	@Override
	public void onConsentInfoUpdateFailure(FormError error) {
	}
}
