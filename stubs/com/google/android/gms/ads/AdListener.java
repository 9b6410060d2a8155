// Stand-in for Google Mobile Ads (an ad service, not rebuilt): it never fills.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
