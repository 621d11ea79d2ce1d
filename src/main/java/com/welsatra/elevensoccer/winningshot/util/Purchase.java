/*
 * Parses the billing service's purchase JSON once, in the constructor, into final fields, and
 * keeps the raw text for toString.
 */
package com.welsatra.elevensoccer.winningshot.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the billing service reports it. */
public class Purchase {
    final String mOriginalJson;
    final String mSku;
    final int mPurchaseState;
    final String mDeveloperPayload;
    final String mToken;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mOriginalJson = jsonPurchaseInfo;
        // productId and purchaseToken are required, and a missing one throws JSONException. A
        // missing purchaseState reads as 0, and a missing developerPayload as the empty string.
        mSku = o.getString("productId");
        mPurchaseState = o.optInt("purchaseState");
        mDeveloperPayload = o.optString("developerPayload");
        mToken = o.getString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + mOriginalJson;
    }
}
