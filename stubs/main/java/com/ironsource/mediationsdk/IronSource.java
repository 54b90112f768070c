// Plain stand-in for the ironSource SDK class IronSource, with no ad network behind it.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

/** Keeps what it is given so that a test can fire the listeners itself. */
public final class IronSource {
    public static LevelPlayRewardedVideoListener rewardedVideoListener;
    public static LevelPlayInterstitialListener interstitialListener;
    public static String appKey;
    public static String userId;

    private IronSource() {}

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    /** With no ad network, no rewarded video is ever available. */
    public static void init(Activity activity, String key) {
        appKey = key;
        // onAdUnavailable runs synchronously inside init, so only a listener set beforehand hears
        // it; the real SDK reports availability later, as ads load.
        if (rewardedVideoListener != null) rewardedVideoListener.onAdUnavailable();
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {}

    public static void setAdaptersDebug(boolean enabled) {}

    public static void setUserId(String id) {
        userId = id;
    }

    public static void onPause(Activity activity) {}

    public static void onResume(Activity activity) {}
}
