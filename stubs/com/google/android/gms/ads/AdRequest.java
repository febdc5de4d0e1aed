// Stand-in for the legacy Google Mobile Ads SDK's com.google.android.gms.ads.AdRequest (not served
// here): an ad request, which carries nothing since none is ever filled.
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
