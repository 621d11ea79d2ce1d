/*
 * Finishes in-app billing start-up for ElevenSoccerActivity once its IabHelper reports that setup
 * is done. On success it registers the activity's broadcast receiver for purchase updates and
 * starts an inventory query for the six gold packs, whose results go to the activity's
 * mGotInventoryListener.
 */
package com.welsatra.elevensoccer.winningshot;

import android.content.IntentFilter;
import android.util.Log;

import com.welsatra.elevensoccer.winningshot.util.IabBroadcastReceiver;
import com.welsatra.elevensoccer.winningshot.util.IabHelper;
import com.welsatra.elevensoccer.winningshot.util.IabResult;

import java.util.Arrays;

class IabSetupListener implements
        IabHelper.OnIabSetupFinishedListener {

    final ElevenSoccerActivity activity;

    IabSetupListener(ElevenSoccerActivity activity){
        this.activity = activity;
    }

    public void onIabSetupFinished(IabResult result) {
        Log.d("msA", "Setup finished.");
        if (!result.isSuccess()) {
            // A failed setup is only logged through complain, so no receiver is registered and no
            // prices are fetched.
            activity.complain("Problem setting up in-app billing: " + result);
            return;
        }
        // Have we been disposed of in the meantime? If so, quit.
        if (activity.mHelper == null)
            return;
        // Register for broadcast messages about updated purchases.
        activity.mBroadcastReceiver = new IabBroadcastReceiver(activity);
        // Purchase-update broadcasts then reach receivedBroadcast on the activity, which runs the
        // query again.
        IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        activity.registerReceiver(activity.mBroadcastReceiver, broadcastFilter);

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        Log.d("msA", "Setup successful. Querying inventory.");
        try {
            String[] moreSkus = {
                    "digitalsoccer_250000_gold",
                    "digitalsoccer_500000_gold",
                    "digitalsoccer_1000000_gold",
                    "digitalsoccer_2500000_gold",
                    "digitalsoccer_5000000_gold",
                    "digitalsoccer_10000000_gold",
            };
            // Queries with details for the same SKU list that receivedBroadcast uses; an operation
            // already running only logs.
            activity.mHelper.queryInventoryAsync(true,
                    Arrays.asList(moreSkus), null,
                    activity.mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            activity.complain("Error querying inventory. Another async operation in progress.");
        } catch (NullPointerException npe) {
            Log.e("NullPointer while refreshing inventory.", npe.toString());
        }
    }
}
