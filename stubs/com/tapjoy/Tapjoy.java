// Stand-in for the Tapjoy SDK, which is not served by any package registry: only what the project calls.
// Connects when the key is not empty and stays as the last connect answered; keeps one currency
// balance in memory. Answers come later on the main looper, as the real service answers. An
// earned-currency notice comes from the server: the listener is kept for a test playing it.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Hashtable;

/**
 * Each currency call, and TJPlacement.requestContent through isConnected, checks m_connected, so
 * until a connect with a non-empty key has run on the main looper, every answer is a failure; the
 * context and flags passed to connect are ignored here, unlike the real SDK.
 */
public class Tapjoy {
    private static final String TAG = "Tapjoy";
    private static final String CURRENCY = "Coins";
    private static final Handler m_handler = new Handler(Looper.getMainLooper());
    private static boolean m_connected = false;
    private static int m_balance = 0;
    public static TJEarnedCurrencyListener m_earnedCurrencyListener = null;

    public static void connect(Context context, final String key, Hashtable<String, Object> flags, final TJConnectListener listener) {
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                m_connected = (key != null) && !key.isEmpty();
                if (m_connected) listener.onConnectSuccess();
                else listener.onConnectFailure();
            }
        });
    }

    public static boolean isConnected() {
        return m_connected;
    }

    public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
        m_earnedCurrencyListener = listener;
    }

    public static void getCurrencyBalance(final TJGetCurrencyBalanceListener listener) {
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                if (!m_connected) listener.onGetCurrencyBalanceResponseFailure("Not connected");
                else listener.onGetCurrencyBalanceResponse(CURRENCY, m_balance);
            }
        });
    }

    public static void spendCurrency(final int amount, final TJSpendCurrencyListener listener) {
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                if (!m_connected) listener.onSpendCurrencyResponseFailure("Not connected");
                else if (amount > m_balance) listener.onSpendCurrencyResponseFailure("Balance too low: " + m_balance + " " + CURRENCY);
                else listener.onSpendCurrencyResponse(CURRENCY, m_balance -= amount);
            }
        });
    }

    public static void awardCurrency(final int amount, final TJAwardCurrencyListener listener) {
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                if (!m_connected) listener.onAwardCurrencyResponseFailure("Not connected");
                else if (amount < 0) listener.onAwardCurrencyResponseFailure("Negative amount: " + amount);
                else listener.onAwardCurrencyResponse(CURRENCY, m_balance += amount);
            }
        });
    }

    /**
     * These session, activity, push-sender, purchase-tracking and debug calls only write a log
     * line in this stub, while the real SDK acts on them.
     */
    public static void startSession() {
        Log.i(TAG, "startSession");
    }

    public static void endSession() {
        Log.i(TAG, "endSession");
    }

    public static void onActivityStart(Activity activity) {
        Log.i(TAG, "onActivityStart");
    }

    public static void onActivityStop(Activity activity) {
        Log.i(TAG, "onActivityStop");
    }

    public static void setGcmSender(String senderId) {
        Log.i(TAG, "setGcmSender " + senderId);
    }

    public static void trackPurchase(String skuDetails, String purchaseData, String dataSignature, String campaignId) {
        Log.i(TAG, "trackPurchase " + skuDetails);
    }

    public static void setDebugEnabled(boolean enabled) {
        Log.i(TAG, "setDebugEnabled " + enabled);
    }
}
