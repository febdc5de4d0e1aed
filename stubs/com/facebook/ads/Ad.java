// Stand-in for Facebook Audience Network's com.facebook.ads.Ad (not served here): the ad handed to
// listener callbacks.
package com.facebook.ads;

public interface Ad {
}
