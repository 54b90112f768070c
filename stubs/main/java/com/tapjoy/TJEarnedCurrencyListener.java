// Plain stand-in for the Tapjoy SDK interface TJEarnedCurrencyListener, with no ad network behind it.
package com.tapjoy;

public interface TJEarnedCurrencyListener {
    void onEarnedCurrency(String currencyName, int amount);
}
