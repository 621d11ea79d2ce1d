/*
 * Wraps the Play Store's in-app billing service (API version 3) for one-time "inapp" products.
 * startSetup binds the service and sets mSetupDone; queryInventoryAsync, launchPurchaseFlow and
 * consumeAsync then call through mService. mAsyncInProgress is set by flagStartAsync and cleared
 * by flagEndAsync, so one operation runs at a time and a second start throws
 * IabAsyncInProgressException. Inventory queries and consumes run on a new thread and report on
 * the main thread through mHandler. A purchase starts the store's screen and ends in
 * handleActivityResult. disposeWhenFinished unbinds at once, or defers that until the running
 * operation ends.
 */
package com.welsatra.elevensoccer.winningshot.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play Store's in-app billing service (version 3) for one-time products. One async
 * operation runs at a time; its listener is called on the main thread. Purchases are not checked
 * against a signature, as the app has no key for it.
 */
public class IabHelper {
    /**
     * The non-negative codes follow the billing service's own response codes. The negative ones
     * mark failures detected here, such as a RemoteException or data that cannot be parsed.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    /**
     * Passed to each service call that takes a product type, so only one-time products are
     * queried, bought or checked.
     */
    static final String ITEM_TYPE_INAPP = "inapp";

    Context mContext;
    final String mPackageName;
    /**
     * Bound to the main looper, so results posted by runAsync reach listeners on the main thread,
     * whichever thread built the helper.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when the service connects, and cleared on disconnect or dispose. The async calls rely on
     * startSetup having connected first.
     */
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    boolean mSetupDone;
    boolean mDisposed;
    /**
     * Set by disposeWhenFinished while an operation runs; flagEndAsync then carries out the
     * dispose.
     */
    boolean mDisposeAfterAsync;
    boolean mAsyncInProgress;
    /**
     * Name of the running operation; it is used only in the in-progress exception message.
     */
    String mAsyncOperation = "";
    /**
     * Request code and listener of the pending purchase flow. handleActivityResult matches results
     * against them and clears the listener, so each result is handled at most once.
     */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper(Context context) {
        mContext = context.getApplicationContext();
        mPackageName = mContext.getPackageName();
    }

    /** Binds to the billing service and reports whether it sells one-time products. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The connection is kept in a field so that dispose can unbind this same object.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A connection that arrives after dispose is dropped, so a disposed helper never
                // becomes set up again and its listener is not called.
                if (mDisposed)
                    return;
                mService = IInAppBillingService.Stub.asInterface(service);
                // Starts as unavailable, so a binder that asInterface turns into null reports code
                // 3 without calling the service.
                int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                try {
                    if (mService != null)
                        response = mService.isBillingSupported(3, mPackageName, ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // Only a zero response marks setup done. launchPurchaseFlow checks this flag, so
                // any other code makes purchases fail with "Billing is not set up."
                mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                listener.onIabSetupFinished(new IabResult(response,
                        mSetupDone ? "Setup successful." : "Billing v3 is not available."));
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // When the bind fails, the listener is called at once on the calling thread, and no
        // connection callback follows.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE))
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
    }

    /**
     * Synchronized with flagEndAsync and the dispose methods, so the check and the set cannot
     * interleave with another thread. For example, a consume started while an inventory query runs
     * throws with both operation names in its message.
     */
    synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress)
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    synchronized void flagEndAsync() {
        mAsyncInProgress = false;
        // A dispose deferred by disposeWhenFinished happens here, once the operation has ended.
        if (mDisposeAfterAsync)
            dispose();
    }

    /**
     * Can be called while an operation runs: it then only marks the dispose, and flagEndAsync
     * carries it out later.
     */
    public synchronized void disposeWhenFinished() {
        if (mAsyncInProgress) {
            mDisposeAfterAsync = true;
            return;
        }
        dispose();
    }

    synchronized void dispose() {
        // Repeated calls do nothing after the first.
        if (mDisposed)
            return;
        mDisposed = true;
        mSetupDone = false;
        // Unbinds only if startSetup made a connection. The fields are cleared either way, and the
        // cleared mPurchaseListener makes handleActivityResult return false for a purchase screen
        // that answers later.
        if (mServiceConn != null)
            mContext.unbindService(mServiceConn);
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /** Runs the work on a background thread and hands its result to the main thread. */
    void runAsync(final Runnable work, final Runnable onMainThread) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                work.run();
                // flagEndAsync runs before the post, so the listener may start the next operation.
                // If a deferred dispose ran here, mDisposed is now true and the result is dropped
                // rather than posted.
                flagEndAsync();
                if (!mDisposed)
                    mHandler.post(onMainThread);
            }
        }).start();
    }

    /** Queries the owned purchases and, when asked, the details of the given products. */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        // Throws before any work if another operation is running; no thread is started in that
        // case.
        flagStartAsync("refresh inventory");
        final Inventory inventory = new Inventory();
        final int[] response = new int[1];
        class QueryInventory implements Runnable {
            @Override
            public void run() {
                try {
                    // With a null continuation token this makes a single call, and no further page
                    // is requested.
                    Bundle owned = mService.getPurchases(3, mPackageName, ITEM_TYPE_INAPP, null);
                    response[0] = owned.getInt("RESPONSE_CODE");
                    if (response[0] == BILLING_RESPONSE_RESULT_OK)
                        for (String purchaseData : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
                            Purchase purchase = new Purchase(purchaseData);
                            // Keyed by product id, so two purchases of the same product leave only
                            // the later one in the map.
                            inventory.mPurchaseMap.put(purchase.getSku(), purchase);
                        }
                    // Details are fetched only when the purchases call succeeded. Its code is then
                    // replaced by the details call's, so purchases OK followed by details 3
                    // reports 3, with the purchases still in the inventory.
                    if (response[0] == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                        Bundle query = new Bundle();
                        // A null moreItemSkus throws NullPointerException here, which the catch
                        // below turns into IABHELPER_BAD_RESPONSE.
                        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(moreItemSkus));
                        Bundle details = mService.getSkuDetails(3, mPackageName, ITEM_TYPE_INAPP, query);
                        response[0] = details.getInt("RESPONSE_CODE");
                        if (response[0] == BILLING_RESPONSE_RESULT_OK)
                            for (String skuDetails : details.getStringArrayList("DETAILS_LIST")) {
                                SkuDetails sku = new SkuDetails(skuDetails);
                                inventory.mSkuMap.put(sku.getSku(), sku);
                            }
                    }
                } catch (RemoteException e) {
                    response[0] = IABHELPER_REMOTE_EXCEPTION;
                } catch (JSONException | NullPointerException e) {
                    response[0] = IABHELPER_BAD_RESPONSE;
                }
            }
        }
        class ReportInventory implements Runnable {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(response[0], response[0] == BILLING_RESPONSE_RESULT_OK
                        ? "Inventory refresh successful." : "Error refreshing inventory."), inventory);
            }
        }
        runAsync(new QueryInventory(), new ReportInventory());
    }

    /**
     * Starts the Play Store's purchase screen for the product; its result reaches the listener
     * through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String developerPayload)
            throws IabAsyncInProgressException {
        // Checked before flagStartAsync, so a helper that is not set up reports the failure
        // synchronously without taking the async slot.
        if (!mSetupDone) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing is not set up."), null);
            return;
        }
        flagStartAsync("launchPurchaseFlow");
        int response;
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(3, mPackageName, sku, ITEM_TYPE_INAPP, developerPayload);
            response = buyIntentBundle.getInt("RESPONSE_CODE");
            // On success the operation stays in progress after the return. The activity must pass
            // its result to handleActivityResult, which clears the flag; until then, other
            // operations throw.
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                // The fill-in Intent is empty and the flag arguments are zero, so the buy intent
                // is sent as the service built it.
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
        } catch (RemoteException e) {
            response = IABHELPER_REMOTE_EXCEPTION;
        } catch (IntentSender.SendIntentException e) {
            response = IABHELPER_SEND_INTENT_FAILED;
        }
        // A non-zero response or a caught exception ends the operation here, before the listener
        // runs with a null purchase, so the listener may start another one.
        flagEndAsync();
        listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku + "."), null);
    }

    /** Ends a purchase flow with the purchase screen's result; false when the result is not its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A different request code, or no pending flow because it was already handled or disposed,
        // returns false so the activity's other handling can take the result.
        if (requestCode != mRequestCode || mPurchaseListener == null)
            return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        // The listener is taken and cleared, and the operation ended, before reporting; a second
        // delivery of the same result therefore returns false.
        flagEndAsync();
        Purchase purchase = null;
        IabResult result;
        // A missing RESPONSE_CODE extra reads as zero and counts as success. No data at all gives
        // IABHELPER_BAD_RESPONSE, which matters only when the result code is RESULT_OK.
        int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra("RESPONSE_CODE", 0);
        // The result code is checked before the response extra. RESULT_CANCELED always reports
        // -1005, whatever the extra says; RESULT_OK with extra 7 reports 7 as "Problem purchasing
        // item."
        if (resultCode == Activity.RESULT_CANCELED)
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        else if (resultCode != Activity.RESULT_OK)
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        else if (response != BILLING_RESPONSE_RESULT_OK)
            result = new IabResult(response, "Problem purchasing item.");
        else
            try {
                // Malformed purchase JSON, or JSON lacking productId or purchaseToken, ends as
                // IABHELPER_BAD_RESPONSE with a null purchase.
                purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"));
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success.");
            } catch (JSONException | NullPointerException e) {
                Log.e("msA", "Failed to parse purchase data.", e);
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /** Consumes the purchase, so that the product can be bought again. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        // Follows the same one-operation rule as the inventory query; the consume itself runs on a
        // worker thread.
        flagStartAsync("consume");
        final int[] response = new int[1];
        class Consume implements Runnable {
            @Override
            public void run() {
                try {
                    // The service returns only a code, which goes into the result unchanged; no
                    // purchase data comes back.
                    response[0] = mService.consumePurchase(3, mPackageName, purchase.getToken());
                } catch (RemoteException e) {
                    response[0] = IABHELPER_REMOTE_EXCEPTION;
                }
            }
        }
        class ReportConsume implements Runnable {
            @Override
            public void run() {
                // The listener gets the Purchase it passed in, with the result second, the reverse
                // of the other listeners' argument order.
                listener.onConsumeFinished(purchase, new IabResult(response[0],
                        "Consuming sku " + purchase.getSku() + "."));
            }
        }
        runAsync(new Consume(), new ReportConsume());
    }
}
