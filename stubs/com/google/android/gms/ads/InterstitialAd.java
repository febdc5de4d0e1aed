// Stand-in for the legacy Google Mobile Ads SDK's com.google.android.gms.ads.InterstitialAd (not
// served here): a full-screen ad that never loads. Each load reports "no fill" to the listener set
// at delivery time, posted on the main looper after loadAd returns (callers may set it after).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(LoadAdError.NO_FILL);
            }
        });
    }

    /**
     * Always false: no ad is ever served.
     */
    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows nothing, since nothing is ever loaded.
     */
    public void show() {
    }
}
