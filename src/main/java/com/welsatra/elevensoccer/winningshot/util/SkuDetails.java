/*
 * Parses one product-details JSON entry from the billing service into a product id, a price in
 * micros and a currency code.
 */
package com.welsatra.elevensoccer.winningshot.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's details as the billing service reports them. */
public class SkuDetails {
    final String mSku;
    final long mPriceAmountMicros;
    final String mPriceCurrencyCode;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        mSku = o.getString("productId");
        // Only productId is required. A missing price reads as 0 and a missing currency as the
        // empty string; a price of 990000 micros is 0.99 in the currency.
        mPriceAmountMicros = o.optLong("price_amount_micros");
        mPriceCurrencyCode = o.optString("price_currency_code");
    }

    public String getSku() {
        return mSku;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }
}
