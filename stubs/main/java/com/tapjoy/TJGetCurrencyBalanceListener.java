// Plain stand-in for the Tapjoy SDK interface TJGetCurrencyBalanceListener, with no ad network behind it.
package com.tapjoy;

public interface TJGetCurrencyBalanceListener {
    void onGetCurrencyBalanceResponse(String currencyName, int balance);
    void onGetCurrencyBalanceResponseFailure(String error);
}
