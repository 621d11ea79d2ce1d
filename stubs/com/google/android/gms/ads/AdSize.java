// Stand-in for the AdMob ad service's banner size, which is not on any registry reached here.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
