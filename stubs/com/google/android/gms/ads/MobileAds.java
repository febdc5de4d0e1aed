// Stand-in for the legacy Google Mobile Ads SDK's com.google.android.gms.ads.MobileAds (not served
// here): start-up of an ad SDK that never serves ads.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    /**
     * Nothing to set up: no ad is ever served.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
