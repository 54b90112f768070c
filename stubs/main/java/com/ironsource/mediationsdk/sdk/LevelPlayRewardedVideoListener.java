// Plain stand-in for the ironSource SDK interface LevelPlayRewardedVideoListener, with no ad network behind it.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

public interface LevelPlayRewardedVideoListener {
    void onAdAvailable(AdInfo adInfo);
    void onAdUnavailable();
    void onAdOpened(AdInfo adInfo);
    void onAdClosed(AdInfo adInfo);
    void onAdRewarded(Placement placement, AdInfo adInfo);
    void onAdShowFailed(IronSourceError error, AdInfo adInfo);
    void onAdClicked(Placement placement, AdInfo adInfo);
}
