// Stand-in for the legacy Google Mobile Ads SDK's com.google.android.gms.ads.LoadAdError (not
// served here): why a load failed. The stand-in SDK only ever reports NO_FILL.
package com.google.android.gms.ads;

public class LoadAdError {

    public static final LoadAdError NO_FILL = new LoadAdError(AdRequest.ERROR_CODE_NO_FILL);

    private final int code;

    private LoadAdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
