// Stand-in for the legacy Google Mobile Ads SDK's com.google.android.gms.ads.VideoOptions (not
// served here): video settings of native ads, which never play here.
package com.google.android.gms.ads;

public class VideoOptions {

    private VideoOptions() {
    }

    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
