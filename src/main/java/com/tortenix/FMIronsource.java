/*
 * Turns IronSource interstitial and rewarded-video callbacks, and a Tapjoy offerwall placement,
 * into OriginJNIFunctions calls, each tagged with one of the integer event codes declared below.
 * The constructor stores itself in the static instance field. The anonymous IronSource listeners
 * registered in init() send every callback to a matching handler through that field, so
 * construction must come before init(), and init() before any ad callback. When a Tapjoy key is
 * configured, init() also connects Tapjoy; once connected, it fetches the offerwall placement and
 * requests its content. showOfferWall, the placement callbacks and the reload after dismissal all
 * share that one placement field.
 */
package com.tortenix;

import android.app.Activity;
import android.util.Log;

import com.obritra.FMIronsourceInterface;
import com.obritra.OriginJNIFunctions;
import com.obritra.OriginNativeActivity;
import com.obritra.game.AppVars;
import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJStatus;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

/**
 * The class implements the Tapjoy placement, balance and earned-currency listeners so that init()
 * and checkOfferwallCurrency can pass this object straight to Tapjoy.
 */
public class FMIronsource implements FMIronsourceInterface, TJPlacementListener, TJGetCurrencyBalanceListener, TJEarnedCurrencyListener {

  // Ironsource enums
  public static final int DID_CACHE_INTERSTITIAL = 0;
  /**
   * These codes form one numbering shared by the interstitial, rewarded-video and offerwall event
   * calls, so each value has to stay distinct across all three groups.
   */
  public static final int DID_FAIL_TO_LOAD_INTERSTITIAL = 1;
  public static final int DID_CLOSE_INTERSTITIAL = 2;
  public static final int WILL_DISPLAY_INTERSTITIAL = 3;
  public static final int DID_DISMISS_INTERSTITIAL = 4;
  public static final int DID_CACHE_REWARDED_VIDEO = 5;
  public static final int DID_COMPLETE_REWARDED_VIDEO = 6;
  public static final int WILL_DISPLAY_REWARDED_VIDEO = 7;
  public static final int DID_CLOSE_REWARDED_VIDEO = 8;
  public static final int DID_FAIL_TO_LOAD_REWARDED_VIDEO = 9;
  public static final int DID_FAIL_TO_SHOW_REWARDED_VIDEO = 10;
  public static final int WILL_DISPLAY_OFFER_WALL = 11;
  public static final int DID_CLOSE_OFFER_WALL = 12;
  public static final int DID_COMPLETE_OFFER_WALL = 13;
  public static final int DID_FAIL_OFFER_WALL = 14;
  public static final int DID_CACHE_OFFER_WALL = 15;
  public static final int DID_FAIL_TO_CACHE_OFFER_WALL = 16;
  /**
   * The interstitial and rewarded-video click handlers both send this code, so the receiver tells
   * them apart only by which OriginJNIFunctions method was called.
   */
  public static final int DID_TAP_AD = 17;
  public static final int DID_FAIL_OPEN_OFFER_WALL = 18;

  public static final String TAG = "fmironsource";
  /**
   * Set by the constructor and dereferenced by every listener registered in init(). It holds
   * whichever instance was constructed last.
   */
  public static FMIronsource instance = null;
  /**
   * Always this object. getPlacement receives it, so placement events come back to
   * onRequestSuccess, onContentReady and the other placement callbacks below.
   */
  private TJPlacementListener tapjoyOfferwallPlacementListener;
  /**
   * Stays null until a Tapjoy connect succeeds and getPlacement returns a value. With no Tapjoy
   * key it is never set, so showOfferWall returns false.
   */
  private TJPlacement tapjoyOfferwallPlacement;

  public FMIronsource (){
    instance = this;
    tapjoyOfferwallPlacementListener = this;
  }

  /**
   * Registers both IronSource listeners and the config flag before IronSource.init, so callbacks
   * have somewhere to go as soon as the SDK starts. Tapjoy setup then runs only when a key is
   * present.
   */
  public void init() {
    // Each callback ignores its AdInfo and forwards only the fields the handlers need, such as the
    // placement or the error.
    IronSource.setLevelPlayRewardedVideoListener(new LevelPlayRewardedVideoListener() {
      @Override
      public void onAdAvailable(AdInfo adInfo) {
        instance.onRewardedVideoAvailabilityChanged(true);
      }

      @Override
      public void onAdUnavailable() {
        instance.onRewardedVideoAvailabilityChanged(false);
      }

      @Override
      public void onAdOpened(AdInfo adInfo) {
        instance.onRewardedVideoAdOpened();
      }

      @Override
      public void onAdClosed(AdInfo adInfo) {
        instance.onRewardedVideoAdClosed();
      }

      @Override
      public void onAdRewarded(Placement placement, AdInfo adInfo) {
        instance.onRewardedVideoAdRewarded(placement);
      }

      @Override
      public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
        instance.onRewardedVideoAdShowFailed(ironSourceError);
      }

      @Override
      public void onAdClicked(Placement placement, AdInfo adInfo) {
        instance.onRewardedVideoAdClicked(placement);
      }
    });

    // The interstitial listener mirrors the rewarded one. onAdShowSucceeded reaches a handler that
    // only logs, so no event code goes out for it.
    IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {
      @Override
      public void onAdReady(AdInfo adInfo) {
          instance.onInterstitialAdReady();
      }

      @Override
      public void onAdLoadFailed(IronSourceError ironSourceError) {
          instance.onInterstitialAdLoadFailed(ironSourceError);
      }

      @Override
      public void onAdOpened(AdInfo adInfo) {
          instance.onInterstitialAdOpened();
      }

      @Override
      public void onAdClosed(AdInfo adInfo) {
          instance.onInterstitialAdClosed();
      }

      @Override
      public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
          instance.onInterstitialAdShowFailed(ironSourceError);
      }

      @Override
      public void onAdClicked(AdInfo adInfo) {
          instance.onInterstitialAdClicked();
      }

      @Override
      public void onAdShowSucceeded(AdInfo adInfo) {
          instance.onInterstitialAdShowSucceeded();
      }
    });
    // This is set ahead of IronSource.init so the configuration is already in place when the SDK
    // initializes.
    SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
    // Initializes with the native activity and the id from AppVars, so
    // OriginNativeActivity.nativeActivity must already be set when init() runs.
    IronSource.init(OriginNativeActivity.nativeActivity,
                    AppVars.getIronsourceId());

    // Init Tapjoy offerwall if tapjoy key is not empty
    String tapjoyKey = AppVars.getTapJoyKey();
    // A null or empty key skips all Tapjoy setup. The offerwall then never loads, and
    // checkOfferwallCurrency still calls Tapjoy.
    if(null != tapjoyKey && !tapjoyKey.isEmpty()) {
      // Tapjoy debug output is turned on only for debug builds as reported by originIsDebug.
      if(OriginJNIFunctions.originIsDebug())
      {
        Log.d(TAG, "[Tapjoy] Enabling debug mode");
        Tapjoy.setDebugEnabled(true);
      }
      Tapjoy.setActivity(OriginNativeActivity.nativeActivity);
      Tapjoy.setEarnedCurrencyListener(this);
      // The connect call receives an empty flags table, so no extra connect options are set.
      Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
      Tapjoy.connect(OriginNativeActivity.nativeActivity.getApplicationContext(),
                               tapjoyKey,
                               connectFlags,
                               new TJConnectListener() {
                                 @Override
                                 public void onConnectSuccess() {
                                   Log.d(TAG, "[Tapjoy] Connect succeeded");
                                   // The placement can only be fetched once the connection has
                                   // succeeded. It is requested under the name "Offerwall", with
                                   // this object as its listener.
                                   FMIronsource.this.tapjoyOfferwallPlacement = Tapjoy.getPlacement("Offerwall", FMIronsource.this.tapjoyOfferwallPlacementListener);
                                   if(FMIronsource.this.tapjoyOfferwallPlacement != null)
                                   {
                                     Log.d(TAG, "[Tapjoy] ---> connected, so requestContent");
                                     // The first content request is sent here. If it succeeds,
                                     // onContentReady fires, which sends DID_CACHE_OFFER_WALL
                                     // through onOfferwallAvailable(true).
                                     FMIronsource.this.tapjoyOfferwallPlacement.requestContent();
                                   }
                                 }
                                 @Override
                                 public void onConnectWarning(int code, String message) {
                                   // Warnings and failures are only logged. No event code is sent,
                                   // and on failure the placement stays null.
                                   Log.d(TAG, "[Tapjoy] Connect warning: " + message);
                                  }
                                 @Override
                                 public void onConnectFailure(int code, String message) {
                                    Log.d(TAG, "[Tapjoy] Connect failed: " + message);
                                  }
                               });
    }
  }
  
  public void trackReachability() {
    // Asks IronSource to track network state, using the same native activity that init() uses.
    IronSource.shouldTrackNetworkState(OriginNativeActivity.nativeActivity, true);
}

  /**
   * Runs the SDK's integration check and turns on adapter debug logging. It is meant for
   * diagnostics, separate from init().
   */
  public void doValidationAndDebug(){
	// validate integration
	IntegrationHelper.validateIntegration(OriginNativeActivity.nativeActivity);

    // enable adapter debugging
    IronSource.setAdaptersDebug(true);
  }

  public void setUserId(String userId)
  {
    IronSource.setUserId(userId);
  }

  /**
   * The activity must forward its pause and resume calls here so IronSource sees the lifecycle.
   */
  @Override
  public void onPause(Activity activity)
  {
    IronSource.onPause(activity);
  }

  @Override
  public void onResume(Activity activity)
  {
    IronSource.onResume(activity);
  }
  
  /**
   * Returns true only when the placement exists and its content is ready. For example, before
   * Tapjoy connects, or right after a dismissal while new content is still loading, it logs and
   * returns false. The actual opening is reported later through onContentShow.
   */
  public boolean showOfferWall()
  {
    Log.d(TAG, "[Tapjoy] showOfferWall");
    if(tapjoyOfferwallPlacement != null)
    {
      if(tapjoyOfferwallPlacement.isContentReady()) {
        // The content is ready, you can show it now
        Log.d(TAG, "[Tapjoy] ---> tapjoyOfferwallPlacement.showContent()");
        tapjoyOfferwallPlacement.showContent();
        return true;
      }
      else
      {
        Log.d(TAG, "[Tapjoy] ---> tapjoyOfferwallPlacement isContentReady is false");
      }
    }
    else
    {
      Log.d(TAG, "[Tapjoy] ---> tapjoyOfferwallPlacement is null");
    }
    return false;
  }
  
  public void checkOfferwallCurrency()
  {
	  Log.d(TAG, "[Tapjoy] getCurrencyBalanceWithCompletion, check if any earned...");
      // The balance arrives later in onGetCurrencyBalanceResponse. A failure only logs, so the
      // caller gets no reply in that case.
      Tapjoy.getCurrencyBalance(this);
  }

  public void setConsent(boolean consented)
  {
    Log.d(TAG, "[Tapjoy] setUserConsent -> " + consented);
    // The boolean is mapped to TJStatus.TRUE or TJStatus.FALSE for Tapjoy's privacy policy.
    Tapjoy.getPrivacyPolicy().setUserConsent(consented ? TJStatus.TRUE : TJStatus.FALSE);
  }

  @Override
  public boolean isAvailable() {
      // Reports availability unconditionally, whether or not init() has run or a key exists.
      return true;
  }

  /**
   * Invoked when the end user has clicked on the interstitial ad.
   */
  public void onInterstitialAdClicked() {
    Log.d(TAG, "onInterstitialAdClicked");
    // Wherever no error applies, -1 fills the second argument.
    OriginJNIFunctions.origin_ironsource_onInterstitialEvent(DID_TAP_AD, -1);
  }

  /**
   * Invoked when the ad successfully loaded. After this callback, the ad can be shown.
   */
  public void onInterstitialAdReady() {
    Log.d(TAG, "onInterstitialAdReady");
    OriginJNIFunctions.origin_ironsource_onInterstitialEvent(DID_CACHE_INTERSTITIAL, -1);
  }

  /**
   * Invoked when the ad failed to load.
   */
  public void onInterstitialAdLoadFailed(IronSourceError error) {
    Log.d(TAG, "onInterstitialAdLoadFailed " + error);
    // Passes the IronSource error code as the second argument.
    OriginJNIFunctions.origin_ironsource_onInterstitialEvent(DID_FAIL_TO_LOAD_INTERSTITIAL, error.getErrorCode());
  }

  /**
   * Invoked when the interstitial ad was opened.
   */
  public void onInterstitialAdOpened() {
    Log.d(TAG, "onInterstitialAdOpened");
    OriginJNIFunctions.origin_ironsource_onInterstitialEvent(WILL_DISPLAY_INTERSTITIAL, -1);
  }

  /**
   * Invoked when the interstitial ad was closed.
   */
  public void onInterstitialAdClosed() {
    Log.d(TAG, "onInterstitialAdClosed");
    OriginJNIFunctions.origin_ironsource_onInterstitialEvent(DID_DISMISS_INTERSTITIAL, -1);
  }

  /**
   * Invoked when the interstitial ad was successfully shown.
   */
  public void onInterstitialAdShowSucceeded() {
      // Only logs. The receiver learns that the ad is showing from WILL_DISPLAY_INTERSTITIAL, sent
      // by onInterstitialAdOpened.
      Log.d(TAG, "onInterstitialAdShowSucceeded");
  }

  /**
   * Invoked when the interstitial ad failed to show; reported as a load failure.
   */
  public void onInterstitialAdShowFailed(IronSourceError error) {
    Log.d(TAG, "onInterstitialAdShowFailed " + error);
    // It sends the same code and argument shape as onInterstitialAdLoadFailed, so receivers see a
    // show failure and a load failure identically.
    OriginJNIFunctions.origin_ironsource_onInterstitialEvent(DID_FAIL_TO_LOAD_INTERSTITIAL, error.getErrorCode());
  }

  // Called when a rewarded video ad was opened.
  public void onRewardedVideoAdOpened() {
    Log.d(TAG, "onRewardedVideoAdOpened");
    OriginJNIFunctions.origin_ironsource_onRewardedVideoEvent(WILL_DISPLAY_REWARDED_VIDEO, -1);
  }

  // Called when a rewarded video ad was closed.
  public void onRewardedVideoAdClosed() {
    Log.d(TAG, "onRewardedVideoAdClosed");
    OriginJNIFunctions.origin_ironsource_onRewardedVideoEvent(DID_CLOSE_REWARDED_VIDEO, -1);
  }

  // Invoked when there is a change in the ad availability status. @param available - true when
  // rewarded videos are available, false when no videos are available.
  public void onRewardedVideoAvailabilityChanged(boolean available) {
    Log.d(TAG, "onRewardedVideoAvailabilityChanged " + available);
    // true maps to DID_CACHE_REWARDED_VIDEO (5) and false to DID_FAIL_TO_LOAD_REWARDED_VIDEO (9),
    // always with -1 as the error argument.
    OriginJNIFunctions.origin_ironsource_onRewardedVideoEvent(available ? DID_CACHE_REWARDED_VIDEO : DID_FAIL_TO_LOAD_REWARDED_VIDEO, -1);
  }

  /**
   * Only logs. Neither listener registered in init() calls it, nor onRewardedVideoAdEnded.
   */
  public void onRewardedVideoAdStarted() {
    Log.d(TAG, "onRewardedVideoAdStarted");
  }

  public void onRewardedVideoAdEnded() {
    Log.d(TAG, "onRewardedVideoAdEnded");
  }

  // The rewarded video ad has granted a reward for the given placement.
  public void onRewardedVideoAdRewarded(Placement placement) {
    Log.d(TAG, "onRewardedVideoAdRewarded " + placement);
    // A null placement becomes an empty name, an empty reward name and an amount of 0, so the
    // native call always receives non-null strings.
    OriginJNIFunctions.origin_ironsource_onRewardedVideoComplete(placement != null ? placement.getPlacementName() : "", placement != null ? placement.getRewardName() : "", placement != null ? placement.getRewardAmount() : 0);
  }

  // The rewarded video failed to show with given error.
  public void onRewardedVideoAdShowFailed(IronSourceError error) {
    Log.d(TAG, "onRewardedVideoAdShowFailed " + error);
    OriginJNIFunctions.origin_ironsource_onRewardedVideoEvent(DID_FAIL_TO_SHOW_REWARDED_VIDEO, error.getErrorCode());
  }

  public void onRewardedVideoAdClicked(Placement placement) {
    Log.d(TAG, "onRewardedVideoAdClicked " + placement);
    // Uses the WithLocation variant, which carries the placement name (or "" for null) where other
    // events carry an error code.
    OriginJNIFunctions.origin_ironsource_onRewardedVideoEventWithLocation(DID_TAP_AD, placement != null ? placement.getPlacementName() : "");
  }

  /**
   * Reports the offerwall availability.
   *
   * @param available - true when offerwall is available, false when it is not.
   */
  public void onOfferwallAvailable(boolean available) {
    Log.d(TAG, "onOfferwallAvailable");
    // true maps to DID_CACHE_OFFER_WALL (15) and false to DID_FAIL_TO_CACHE_OFFER_WALL (16).
    OriginJNIFunctions.origin_ironsource_onOfferwallEvent(available ? DID_CACHE_OFFER_WALL : DID_FAIL_TO_CACHE_OFFER_WALL, -1);
  }

  /**
   * Reports that the offer wall screen was opened.
   */
  public void onOfferwallOpened() {
    Log.d(TAG, "onOfferwallOpened");
    OriginJNIFunctions.origin_ironsource_onOfferwallEvent(WILL_DISPLAY_OFFER_WALL, -1);
  }

  /**
   * Reports that the offer wall failed to open.
   */
  public void onOfferwallShowFailed(IronSourceError error) {
    Log.d(TAG, "onOfferwallShowFailed " + error);
    OriginJNIFunctions.origin_ironsource_onOfferwallEvent(DID_FAIL_OPEN_OFFER_WALL, error.getErrorCode());
  }

  /**
   * Reports credits granted by the offerwall.
   *
   * @return always true.
   */
  public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
    Log.d(TAG, "onOfferwallAdCredited credits:" + credits + " totalCredits:" + totalCredits + " totalCreditsFlag:" + totalCreditsFlag);
    // The second argument is 0 here, while onGetCurrencyBalanceResponse passes 1, so the receiver
    // can tell a per-credit report from a balance report.
    OriginJNIFunctions.origin_ironsource_onOfferwallComplete(credits, 0);  // just pass credits as is here
    return true;
  }

  /**
   * Reports a failure to get offerwall credits.
   */
  public void onGetOfferwallCreditsFailed(IronSourceError error) {
    Log.d(TAG, "onGetOfferwallCreditsFailed " + error);
    OriginJNIFunctions.origin_ironsource_onOfferwallEvent(DID_FAIL_OFFER_WALL, error.getErrorCode());
  }

  /**
   * Reports that the offer wall was closed.
   */
  public void onOfferwallClosed() {
    Log.d(TAG, "onOfferwallClosed");
    OriginJNIFunctions.origin_ironsource_onOfferwallEvent(DID_CLOSE_OFFER_WALL, -1);
  }

  // callback when placement request successfully
  @Override
  public void onRequestSuccess(TJPlacement placement)
  {
    Log.d(TAG, "[Tapjoy] onRequestSuccess: offerwall available");
      // Only logs. Availability is sent later, from onContentReady, not here.
      if(placement.isContentAvailable())
      {
        Log.d(TAG, "[Tapjoy] isContentAvailable is true (compare to " + tapjoyOfferwallPlacement.isContentAvailable() + ")");
      }
      else
      {
        Log.d(TAG, "[Tapjoy] isContentAvailable is false");
      }
  }

  // callback when placement request fails
  @Override
  public void onRequestFailure(TJPlacement placement, TJError error)
  {
    Log.d(TAG, "[Tapjoy] onRequestFailure: " + error.code + " " + error.message);
    // A failed content request is reported as DID_FAIL_OPEN_OFFER_WALL, carrying Tapjoy's error
    // code.
    OriginJNIFunctions.origin_ironsource_onOfferwallEvent(DID_FAIL_OPEN_OFFER_WALL, error.code);
  }

  // callback when placement content is ready to present
  @Override
  public void onContentReady(TJPlacement placement)
  {
    Log.d(TAG, "[Tapjoy] onContentReady");
    // Routes through the same handler the IronSource offerwall path uses, so receivers get
    // DID_CACHE_OFFER_WALL.
    onOfferwallAvailable(true);
  }

  // callback when placement content is shown
  @Override
  public void onContentShow(TJPlacement placement)
  {
    Log.d(TAG, "[Tapjoy] onContentShow");
    // Sends WILL_DISPLAY_OFFER_WALL through the shared offerwall handler.
    onOfferwallOpened();
  }

  // callback when placement content is dismissed; requests new content
  @Override
  public void onContentDismiss(TJPlacement placement)
  {
      Log.d(TAG, "[Tapjoy] onContentDismiss");
      onOfferwallClosed();
      // Shown content has been used up, so new content is requested here. Without this, later
      // showOfferWall calls would keep returning false.
      if(tapjoyOfferwallPlacement != null)
      {
        tapjoyOfferwallPlacement.requestContent();
      }
  }

  /**
   * The listener interface requires these methods. Clicks, purchase requests and reward requests
   * produce no event.
   */
  @Override
  public void onClick(TJPlacement placement)
  {

  }

  @Override
  public void onPurchaseRequest(TJPlacement placement, TJActionRequest actionRequest, String productId)
  {

  }

  @Override
  public void onRewardRequest(TJPlacement placement, TJActionRequest actionRequest, String itemId, int quantity)
  {

  }

  @Override
  public void onGetCurrencyBalanceResponse(String currencyName, int balance)
  {
      Log.d(TAG, "[Tapjoy] getCurrencyBalance returned: " + currencyName + " " + balance);
      // Sends the whole current balance with flag 1. Each checkOfferwallCurrency call that
      // succeeds reports the full balance again.
      OriginJNIFunctions.origin_ironsource_onOfferwallComplete(balance, 1);
  }

  @Override
  public void onGetCurrencyBalanceResponseFailure(String error)
  {
      // Only logs. No offerwall event is sent on a failed balance query.
      Log.d(TAG, "[Tapjoy] onGetCurrencyBalanceResponseFailure: " + error);
  }
  
  @Override
  public void onEarnedCurrency(String currencyName, int amount)
  {
      // Only logs. Earned currency reaches the native side only through the balance check in
      // checkOfferwallCurrency.
      Log.d(TAG, "[Tapjoy] Offerwall currency earned: " + currencyName + ", " + amount + " (onEarnedCurrency)");
  }
}
