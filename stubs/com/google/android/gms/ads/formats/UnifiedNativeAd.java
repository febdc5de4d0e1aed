// Stand-in for the legacy Google Mobile Ads SDK's com.google.android.gms.ads.formats.UnifiedNativeAd
// (not served here): the assets of a native ad. The stand-in SDK never delivers one.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    public abstract NativeAd.Image getIcon();

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getPrice();

    public abstract Double getStarRating();

    public abstract String getCallToAction();

    public abstract void destroy();
}
