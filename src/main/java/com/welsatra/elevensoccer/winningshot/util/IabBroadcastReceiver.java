/*
 * Forwards every broadcast it receives to one listener, without passing any data. The intent
 * filter it is registered with decides which broadcasts arrive.
 */
package com.welsatra.elevensoccer.winningshot.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Passes the billing service's PURCHASES_UPDATED broadcasts to its listener. */
public class IabBroadcastReceiver extends BroadcastReceiver {
    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    final IabBroadcastListener mListener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context and intent are not read, so the listener has to query the purchase state
        // itself.
        mListener.receivedBroadcast();
    }
}
