/*
 * Starts the App helper with the activity and code 6, then loads and shows the start_app ads once
 * it finishes.
 */
package com.welsatra.elevensoccer.winningshot;

import android.app.Activity;

import com.welsatra.elevensoccer.winningshot.util.AdConfig;
import com.welsatra.elevensoccer.winningshot.util.App;
import com.welsatra.elevensoccer.winningshot.util.RequestListener;

public class Start {
    public static void start(final Activity activity) {
        App.start(activity, 6, new RequestListener() {
            @Override
            public void onFinish(int resultCode, String resultText) {
                // Runs for any resultCode.
                AdConfig.loadAndShowAds("start_app", activity);
            }
        });
    }
}
