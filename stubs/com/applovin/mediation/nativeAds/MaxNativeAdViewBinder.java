/* Stand-in for the MAX native view binder (see com.applovin.sdk.AppLovinSdk): the app's layout and its asset view ids. */
package com.applovin.mediation.nativeAds;

import android.view.View;

public class MaxNativeAdViewBinder {

    final View mainView;
    final int iconId, titleId, bodyId, callToActionId, advertiserId, optionsId;

    MaxNativeAdViewBinder(Builder b) {
        mainView = b.mainView;
        iconId = b.iconId;
        titleId = b.titleId;
        bodyId = b.bodyId;
        callToActionId = b.callToActionId;
        advertiserId = b.advertiserId;
        optionsId = b.optionsId;
    }

    public static class Builder {
        private final View mainView;
        private int iconId, titleId, bodyId, callToActionId, advertiserId, optionsId;

        public Builder(View mainView) {
            this.mainView = mainView;
        }

        public Builder setIconImageViewId(int id) {
            iconId = id;
            return this;
        }

        public Builder setTitleTextViewId(int id) {
            titleId = id;
            return this;
        }

        public Builder setBodyTextViewId(int id) {
            bodyId = id;
            return this;
        }

        public Builder setCallToActionButtonId(int id) {
            callToActionId = id;
            return this;
        }

        public Builder setAdvertiserTextViewId(int id) {
            advertiserId = id;
            return this;
        }

        public Builder setOptionsContentViewGroupId(int id) {
            optionsId = id;
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return new MaxNativeAdViewBinder(this);
        }
    }
}
