// Stand-in for Facebook Audience Network's com.facebook.ads.AdError (not served here): why a load
// failed. The stand-in SDK only ever reports NO_FILL.
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    private AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
