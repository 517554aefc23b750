/* Stand-in for TopOn's extended native event listener (see com.anythink.core.api.ATSDK). */
package com.anythink.nativead.api;

import com.anythink.core.api.ATAdInfo;

public interface ATNativeEventExListener extends ATNativeEventListener {
    void onDeeplinkCallback(ATNativeAdView view, ATAdInfo info, boolean success);
}
