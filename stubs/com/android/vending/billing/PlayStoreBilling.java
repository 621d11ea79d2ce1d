// Stand-in for the Play Store's in-app billing service, which only the Play Store app serves. It
// knows no product details, owns nothing and answers unpaid; only a test's own call adds product
// details or an owned purchase, or pays for a purchase. The device launcher and the tests install
// it in Robolectric as the Play Store is installed on a device.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayStoreBilling extends IInAppBillingService.Stub {
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    final Context mContext;
    final Map<String, String> mDetails = new LinkedHashMap<>();
    final Map<String, String> mOwned = new LinkedHashMap<>();
    int mOrders;

    public PlayStoreBilling(Context context) {
        mContext = context;
    }

    static Bundle answer(int responseCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", responseCode);
        return bundle;
    }

    public void addSkuDetails(String sku, long priceAmountMicros, String currencyCode) throws JSONException {
        // Details carry only these four fields, whereas the Play Store's details JSON also has a
        // formatted price, a title and a description.
        mDetails.put(sku, new JSONObject().put("productId", sku).put("type", "inapp")
                .put("price_amount_micros", priceAmountMicros).put("price_currency_code", currencyCode).toString());
    }

    /** Adds a purchase the user owns, in the given state (0 bought, 1 cancelled, 2 refunded). */
    public String addOwnedPurchase(String sku, String developerPayload, int purchaseState) throws JSONException {
        String purchase = new JSONObject().put("orderId", "order." + ++mOrders)
                .put("packageName", mContext.getPackageName()).put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", purchaseState)
                .put("developerPayload", developerPayload).put("purchaseToken", "token." + mOrders).toString();
        mOwned.put(sku, purchase);
        return purchase;
    }

    /** Pays for the product: the result the Play Store's purchase screen returns. */
    public Intent pay(String sku, String developerPayload) throws JSONException {
        // The signature is empty, whereas the Play Store signs the purchase data with the app's
        // key.
        return new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", addOwnedPurchase(sku, developerPayload, 0))
                .putExtra("INAPP_DATA_SIGNATURE", "");
    }

    public boolean owns(String sku) {
        return mOwned.containsKey(sku);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
            if (mDetails.containsKey(sku))
                details.add(mDetails.get(sku));
        Bundle bundle = answer(0);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (mOwned.containsKey(sku))
            return answer(7);
        Bundle bundle = answer(0);
        Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("sku", sku).putExtra("developerPayload", developerPayload);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, purchaseScreen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = answer(0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(mOwned.keySet()));
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(mOwned.values()));
        ArrayList<String> signatures = new ArrayList<>();
        // Every signature is empty, whereas the Play Store returns each purchase's data signed
        // with the app's key.
        for (int i = 0; i < mOwned.size(); i++)
            signatures.add("");
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, String> owned : mOwned.entrySet())
            if (owned.getValue().contains("\"purchaseToken\":\"" + purchaseToken + "\"")) {
                mOwned.remove(owned.getKey());
                return 0;
            }
        return 8;
    }
}
