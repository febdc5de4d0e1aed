// Stand-in for the legacy Google Mobile Ads SDK's com.google.android.gms.ads.formats.NativeAd (not
// served here): holds the type of a native ad's image assets.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
