/* Stand-in for TopOn's native view registration (see com.anythink.core.api.ATSDK). */
package com.anythink.nativead.api;

import android.view.View;

import java.util.List;

/**
 * The views are only kept: no clicks are wired to them here, unlike TopOn.
 */
public class ATNativePrepareInfo {

    View iconView, ctaView, titleView;
    List<View> clickViews;

    public void setIconView(View view) {
        iconView = view;
    }

    public void setCtaView(View view) {
        ctaView = view;
    }

    public void setTitleView(View view) {
        titleView = view;
    }

    public void setClickViewList(List<View> views) {
        clickViews = views;
    }
}
