// Stand-in for the Tapjoy SDK, which is not served by any package registry: only what the project calls.
package com.tapjoy;

public interface TJSpendCurrencyListener {
    void onSpendCurrencyResponse(String currencyName, int balance);
    void onSpendCurrencyResponseFailure(String error);
}
