// Stand-in for the Play billing helper classes, which no package registry serves: only what the project calls.
package com.android.vending.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String m_json;
    private final String m_signature;
    private final String m_sku;
    private final String m_developerPayload;

    /**
     * Only productId and developerPayload are read here; the real class also keeps orderId and
     * purchaseToken.
     */
    public Purchase(String json, String signature) throws JSONException {
        JSONObject purchase = new JSONObject(json);
        m_json = json;
        m_signature = signature;
        m_sku = purchase.getString("productId");
        m_developerPayload = purchase.optString("developerPayload");
    }

    public String getSku() {
        return m_sku;
    }

    public String getDeveloperPayload() {
        return m_developerPayload;
    }

    @Override
    public String toString() {
        return "Purchase:" + m_json + " signature:" + m_signature;
    }
}
