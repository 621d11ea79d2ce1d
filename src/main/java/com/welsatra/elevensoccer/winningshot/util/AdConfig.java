/*
 * Each call creates a new interstitial, loads it and shows it when the load completes. The
 * location string is used only to name the ad in the debug log.
 */
package com.welsatra.elevensoccer.winningshot.util;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdConfig {
    /** Loads an interstitial for the location and shows it once it has loaded. */
    public static void loadAndShowAds(final String location, Activity activity) {
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        // The listener is attached before loadAd, so the show happens in onAdLoaded. If the load
        // fails, nothing is shown and nothing reaches the caller.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("msA", "Showing the " + location + " ad");
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
