// Stand-in for the Chartboost ad service, which is not on any registry reached here. Caching
// succeeds at once and tells the delegate; a shown ad is displayed (an activity is started for
// it) and closed at once; a rewarded video completes with the reward of REWARD.
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    /**
     * A fixed reward here, where the real service reports the amount set up for the app.
     */
    public static int REWARD = 100;
    static Activity sActivity;
    static ChartboostDelegate sDelegate;
    static final Set<String> sCached = new HashSet<>();

    /**
     * The app id and signature are ignored here, while the real SDK uses them to identify the app
     * to the ad service.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        sActivity = activity;
        sCached.clear();
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        sDelegate = delegate;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /** Shown ads close at once, so none is open for the back key to close. */
    public static boolean onBackPressed() {
        return false;
    }

    static void display(String kind, String location) {
        sCached.remove(kind + location);
        sActivity.startActivity(new Intent().setClassName(sActivity, "com.chartboost.sdk.CBImpressionActivity")
                .putExtra("kind", kind).putExtra("location", location));
    }

    public static boolean hasInterstitial(String location) {
        return sCached.contains("interstitial" + location);
    }

    public static void cacheInterstitial(String location) {
        if (sDelegate.shouldRequestInterstitial(location)) {
            sCached.add("interstitial" + location);
            sDelegate.didCacheInterstitial(location);
        }
    }

    public static void showInterstitial(String location) {
        if (hasInterstitial(location) && sDelegate.shouldDisplayInterstitial(location)) {
            display("interstitial", location);
            sDelegate.didDisplayInterstitial(location);
            sDelegate.didDismissInterstitial(location);
            sDelegate.didCloseInterstitial(location);
        }
    }

    public static boolean hasMoreApps(String location) {
        return sCached.contains("moreapps" + location);
    }

    public static void cacheMoreApps(String location) {
        if (sDelegate.shouldRequestMoreApps(location)) {
            sCached.add("moreapps" + location);
            sDelegate.didCacheMoreApps(location);
        }
    }

    public static void showMoreApps(String location) {
        if (hasMoreApps(location) && sDelegate.shouldDisplayMoreApps(location)) {
            display("moreapps", location);
            sDelegate.didDisplayMoreApps(location);
            sDelegate.didDismissMoreApps(location);
            sDelegate.didCloseMoreApps(location);
        }
    }

    public static boolean hasRewardedVideo(String location) {
        return sCached.contains("video" + location);
    }

    public static void cacheRewardedVideo(String location) {
        sCached.add("video" + location);
        sDelegate.didCacheRewardedVideo(location);
    }

    public static void showRewardedVideo(String location) {
        if (hasRewardedVideo(location) && sDelegate.shouldDisplayRewardedVideo(location)) {
            sDelegate.willDisplayVideo(location);
            display("video", location);
            sDelegate.didDisplayRewardedVideo(location);
            sDelegate.didCompleteRewardedVideo(location, REWARD);
            sDelegate.didDismissRewardedVideo(location);
            sDelegate.didCloseRewardedVideo(location);
        }
    }
}
