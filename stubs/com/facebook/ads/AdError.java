// Stand-in for Facebook Audience Network (an ad service, not rebuilt): it never fills.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
