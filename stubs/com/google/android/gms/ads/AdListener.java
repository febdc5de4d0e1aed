// Stand-in for the legacy Google Mobile Ads SDK's com.google.android.gms.ads.AdListener (not served
// here): ad callbacks, each doing nothing unless overridden. The stand-in SDK only ever calls
// onAdFailedToLoad(LoadAdError), which passes the error code on to onAdFailedToLoad(int).
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
        onAdFailedToLoad(adError.getCode());
    }
}
