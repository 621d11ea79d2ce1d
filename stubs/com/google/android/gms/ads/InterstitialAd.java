// Stand-in for the AdMob interstitial, which is not on any registry reached here. Loading succeeds
// at once; a shown ad is displayed (an activity is started for it) and closed at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;

public class InterstitialAd {
    final Context mContext;
    String mAdUnitId;
    AdListener mListener = new AdListener() {
    };
    boolean mLoaded;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        mLoaded = true;
        mListener.onAdLoaded();
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded)
            return;
        mLoaded = false;
        mContext.startActivity(new Intent().setClassName(mContext, "com.google.android.gms.ads.AdActivity")
                .putExtra("adUnitId", mAdUnitId));
        mListener.onAdClosed();
    }
}
