// Stand-in for the Play billing helper classes, which no package registry serves: only what the project calls.
package com.android.vending.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    final Map<String, SkuDetails> m_details = new HashMap<String, SkuDetails>();
    final Map<String, Purchase> m_purchases = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) {
        return m_details.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return m_purchases.get(sku);
    }
}
