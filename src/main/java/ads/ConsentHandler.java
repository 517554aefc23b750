/*
 * Consent step a provider may implement, showing a dialog and answering whether personalized ads
 * are allowed.
 */
package ads;

import android.app.Activity;
import android.content.Context;

public interface ConsentHandler {
	void loadAndShowConsentDialog(Activity host, ConsentListener listener);
	void showConsentDialog(Activity host, ConsentListener listener);
	boolean canShowPersonalizedAds(Context ctx);
}
