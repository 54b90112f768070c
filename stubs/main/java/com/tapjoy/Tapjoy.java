// Plain stand-in for the Tapjoy SDK class Tapjoy, with no ad network behind it.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

/** Keeps what it is given so that a test can reach it; connecting always succeeds. */
public final class Tapjoy {
    public static boolean debugEnabled;
    public static Activity activity;
    public static TJEarnedCurrencyListener earnedCurrencyListener;
    public static String sdkKey;
    /** The placement most recently handed out by getPlacement. */
    public static TJPlacement lastPlacement;
    /** What getCurrencyBalance reports; 0 as nothing is ever earned here. */
    public static String currencyName = "currency";
    public static int currencyBalance;

    private static final TJPrivacyPolicy PRIVACY_POLICY = new TJPrivacyPolicy();

    private Tapjoy() {}

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setActivity(Activity current) {
        activity = current;
    }

    public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
        earnedCurrencyListener = listener;
    }

    public static void connect(Context context, String key, Hashtable<String, Object> flags, TJConnectListener listener) {
        sdkKey = key;
        // Succeeds at once, ignoring context and flags; Tapjoy answers after reaching its servers,
        // possibly via onConnectFailure.
        listener.onConnectSuccess();
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        lastPlacement = new TJPlacement(name, listener);
        return lastPlacement;
    }

    public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
        // Answers at once from the static fields, with no server request.
        listener.onGetCurrencyBalanceResponse(currencyName, currencyBalance);
    }

    public static TJPrivacyPolicy getPrivacyPolicy() {
        return PRIVACY_POLICY;
    }
}
