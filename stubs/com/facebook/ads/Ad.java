// Stand-in for Facebook Audience Network (an ad service, not rebuilt): it never fills.
package com.facebook.ads;

public interface Ad {
}
