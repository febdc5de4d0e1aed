// Stand-in for the legacy Google Mobile Ads SDK's com.google.android.gms.ads.formats.NativeAdOptions
// (not served here): settings of native ad requests, which are never filled here.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static class Builder {
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
