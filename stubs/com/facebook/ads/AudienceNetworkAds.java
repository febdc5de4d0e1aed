// Stand-in for Facebook Audience Network's com.facebook.ads.AudienceNetworkAds (not served here):
// start-up of an ad SDK that never serves ads.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    /**
     * Nothing to set up: no ad is ever served.
     */
    public static void initialize(Context context) {
    }
}
