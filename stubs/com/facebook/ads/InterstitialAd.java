// Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAd (not served here): a
// full-screen ad that never loads. Each load reports "no fill" to the listener of its config,
// posted on the main looper after loadAd returns.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    /**
     * What loadAd is given; built by buildLoadAdConfig().
     */
    public static class LoadAdConfig {
        private final InterstitialAdListener adListener;

        private LoadAdConfig(InterstitialAdListener adListener) {
            this.adListener = adListener;
        }
    }

    public static class LoadAdConfigBuilder {
        private InterstitialAdListener adListener;

        public LoadAdConfigBuilder withAdListener(InterstitialAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public LoadAdConfig build() {
            return new LoadAdConfig(adListener);
        }
    }

    public InterstitialAd(Context context, String placementId) {
    }

    public LoadAdConfigBuilder buildLoadAdConfig() {
        return new LoadAdConfigBuilder();
    }

    public void loadAd(LoadAdConfig config) {
        final InterstitialAdListener adListener = config.adListener;
        if (adListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> adListener.onError(this, AdError.NO_FILL));
        }
    }

    /**
     * Always false: no ad is ever served.
     */
    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Shows nothing, since nothing is ever loaded; returns false.
     */
    public boolean show() {
        return false;
    }

    public void destroy() {
    }
}
