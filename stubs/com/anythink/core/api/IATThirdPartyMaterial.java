/* Stand-in for TopOn's native ad material (see ATSDK). */
package com.anythink.core.api;

import android.view.View;

public interface IATThirdPartyMaterial {
    String getTitle();

    String getDescriptionText();

    String getAdvertiserName();

    String getCallToActionText();

    View getAdIconView();
}
