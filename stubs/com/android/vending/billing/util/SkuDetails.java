// Stand-in for the Play billing helper classes, which no package registry serves: only what the project calls.
package com.android.vending.billing.util;

public class SkuDetails {
    private final String m_json;

    public SkuDetails(String json) {
        m_json = json;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + m_json;
    }
}
