// Stand-in for the AdMob ad service's listener, which is not on any registry reached here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
