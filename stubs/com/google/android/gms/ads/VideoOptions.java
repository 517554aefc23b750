/* Stand-in for Google Mobile Ads' video options (see MobileAds). */
package com.google.android.gms.ads;

public class VideoOptions {

    private final boolean startMuted;

    VideoOptions(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static class Builder {
        private boolean startMuted = true;

        public Builder setStartMuted(boolean muted) {
            startMuted = muted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(startMuted);
        }
    }
}
