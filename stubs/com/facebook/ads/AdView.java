// Stand-in for Facebook Audience Network's com.facebook.ads.AdView (not served here): a banner
// view that never gets an ad, so it takes no space and shows nothing.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setVisibility(GONE);
    }

    /**
     * No fill: the banner stays empty. Callers set no listener on banners.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
