// Stand-in for the AdMob ad service's ad request, which is not on any registry reached here.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
