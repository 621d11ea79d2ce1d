package com.welsatra.elevensoccer.winningshot.util;

import java.util.HashMap;
import java.util.Map;

/** The product details and the owned purchases that an inventory query returned. */
public class Inventory {
    final Map<String, SkuDetails> mSkuMap = new HashMap<>();
    final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
