/* Stand-in for TopOn's native load listener (see com.anythink.core.api.ATSDK). */
package com.anythink.nativead.api;

import com.anythink.core.api.AdError;

public interface ATNativeNetworkListener {
    void onNativeAdLoaded();

    void onNativeAdLoadFail(AdError error);
}
