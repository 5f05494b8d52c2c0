// Stand-in for the Play billing helper classes, which no package registry serves: only what the project calls.
// The stand-in store knows no prices and owns nothing until a purchase comes back from its screen:
// a result with purchase data, which only a test's own call sends. It verifies no signature. Answers
// that the real helper gives later come on the main looper.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final String ITEM_ID = "ITEM_ID";

    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private final Map<String, Purchase> m_owned = new HashMap<String, Purchase>();
    private int m_requestCode = -1;
    private OnIabPurchaseFinishedListener m_purchaseListener = null;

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

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    /**
     * Setup always reports success here, while the real helper binds to the store's billing
     * service and reports a failure when that is unavailable.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, final List<String> skus, final QueryInventoryFinishedListener listener) {
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();
                for (String sku : skus) {
                    inventory.m_details.put(sku, new SkuDetails("{\"productId\":" + JSONObject.quote(sku) + ",\"type\":\"inapp\"}"));
                    if (m_owned.containsKey(sku)) inventory.m_purchases.put(sku, m_owned.get(sku));
                }
                listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        m_requestCode = requestCode;
        m_purchaseListener = listener;
        activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra(ITEM_ID, sku), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data intent throws here, while the real helper answers it with a bad-response
        // result. A result code other than OK or cancelled passes the response code on, where the
        // real helper reports an unknown response.
        if (requestCode != m_requestCode) return false;
        int response = data.getIntExtra("RESPONSE_CODE", 0);
        if (resultCode != Activity.RESULT_OK || response != 0) {
            int failure = (resultCode == Activity.RESULT_CANCELED) ? IABHELPER_USER_CANCELLED : response;
            m_purchaseListener.onIabPurchaseFinished(new IabResult(failure, "Purchase failed."), null);
            return true;
        }
        try {
            Purchase purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
            m_owned.put(purchase.getSku(), purchase);
            m_purchaseListener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
        } catch (JSONException e) {
            m_purchaseListener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data."), null);
        }
        return true;
    }

    /**
     * Consumption always succeeds here and only drops the purchase from the owned map, while the
     * real helper asks the store and can fail.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                m_owned.remove(purchase.getSku());
                listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku()));
            }
        });
    }
}
