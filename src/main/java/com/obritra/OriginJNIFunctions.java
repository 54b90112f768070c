/*
 * Declares the static native methods through which Java code pushes events into the native game
 * library. These cover start-up and text input, request progress, ad callbacks, purchases and
 * product lists, player and match state, cloud data, origin_firestore_ results, orientation and
 * bug reports. None has a Java body, so a call runs native code on the calling thread and returns
 * when that code finishes. Because each method is static, its native implementation receives the
 * class instead of an instance. Java types map to JNI types by position; for example, String
 * becomes jstring, byte[] becomes jbyteArray and long becomes jlong.
 */
package com.obritra;

import android.app.NativeActivity;

import java.util.Map;

/**
 * Native entry points implemented by the game library, through which Java hands events to native
 * code. When bound by name, each native symbol is Java_com_obritra_OriginJNIFunctions_
 * followed by the method name, with "_" encoded as "_1". Renaming, moving this class or changing a
 * parameter list breaks the binding with UnsatisfiedLinkError on the first call.
 */
public class OriginJNIFunctions {
	/**
	 * The only call handed an Activity. Any reference native code keeps past this call must be a
	 * JNI global reference, because local references expire when the call returns.
	 */
	public static native void originStart(NativeActivity na);
	public static native void originRestart();
	public static native void originOnBackBtn();
	public static native void originUpdateInputText(String text, int cursor_position);
	public static native void originReceiveInputText(String text, int resultCode);
	public static native void originOnBootUpFromNotificationEvent(String message);
	
	/**
	 * Eight arguments; this is the only callback here that takes both send and receive counts with
	 * their maxima and a separate dataSize.
	 */
	public static native void originOnRequestEvent(int requestId, int event, byte[] data, int send, int sendMax, int receive, int receiveMax, int dataSize);
	
	//IronSource Stuff
	public static native void origin_ironsource_onRewardedVideoEvent(int event, int adProvider);
	/**
	 * No name here is overloaded. Adding an overload makes by-name binding need the long form,
	 * with "__" and the encoded argument types.
	 */
	public static native void origin_ironsource_onRewardedVideoEventWithLocation(int event, String location);
	public static native void origin_ironsource_onRewardedVideoComplete(String rewardName, String rewardType, int rewardAmount);
	public static native void origin_ironsource_onInterstitialEvent(int event, int adProvider);
	public static native void origin_ironsource_onOfferwallEvent(int event, int adProvider);
	public static native void origin_ironsource_onOfferwallComplete(int numBuckets, int totalCreds);
	public static native void origin_heyzap_rvcb_didHideAdWithTag(String tag);
	public static native void origin_heyzap_rvcb_didReceiveAdWithTag(String tag);
	public static native void origin_heyzap_rvcb_didFailToCompleteAdWithTag(String tag);
	public static native void origin_heyzap_rvcb_didFailToReceiveAdWithTag(String tag);
	public static native void origin_heyzap_rvcb_didCompleteAdWithTag(String tag);
	public static native void origin_heyzap_rvcb_didFailToShowAdWithTag(String tag, int error);
	public static native void origin_heyzap_rvcb_didClickAdWithTag(String tag);
	public static native void origin_heyzap_rvcb_didShowAdWithTag(String tag);

	public static native void origin_heyzap_icb_didHideAdWithTag(String tag);
	public static native void origin_heyzap_icb_didReceiveAdWithTag(String tag);
	public static native void origin_heyzap_icb_didFailToShowAdWithTag(String tag, int error);
	public static native void origin_heyzap_icb_didFailToReceiveAdWithTag(String tag);
	public static native void origin_heyzap_icb_didClickAdWithTag(String tag);
	public static native void origin_heyzap_icb_didShowAdWithTag(String tag);

	public static native void origin_heyzap_owcb_didHideAdWithTag(String tag);
	public static native void origin_heyzap_owcb_didReceiveAdWithTag(String tag);
	public static native void origin_heyzap_owcb_didShowAdWithTag(String tag);
	/**
	 * amount arrives in native code as a 64-bit jdouble.
	 */
	public static native void origin_heyzap_owcb_onSuccess(String tag, double amount);
	public static native void origin_heyzap_owcb_onError(String tag);
	
	//InApp
	public static native void originOnPurchaseResult(int status, String sku, int quantityPurchased, String purchaseTimestamp, String purchaseToken, boolean isSubscription, boolean isPending);
	public static native void originOnRequestedProductsInfoChanged(boolean setProductList);
	public static native void originAddAvailableProduct(String product_id, String title, String description, String price, String currencyCode, double originalPrice);
	
	//local stuff
	public static native boolean originIsDebug();
	public static native void origin_onRefreshedPersonalizedAdsAllowed(boolean alreadyAsked);
	public static native void originLocalPlayerChangedState(String name, String id, int requestId);
	public static native void originPlayerChangedState(String id, int connectionState);
	public static native void originSyncLocalPlayer(String name, String id);
	/**
	 * Each String[] arrives as a jobjectArray, whose elements native code fetches one at a time.
	 */
	public static native void originSyncFriendsList(String[] friendsNames, String[] friendsIds);
	public static native void originOnPlayerAuthenticated();
	/**
	 * FMGoogleApiAuthStub calls this from each of logIn, logInSilently and logOut.
	 */
	public static native void originLogOutPlayer();
	public static native void originSetHasVibrate(boolean hasVibrate);
	public static native void originOnCloudEvent(int type, int amount);
	public static native void originOnCloudData(byte[] data);
	public static native void originOnMatchEnd(int playerNum);
	public static native void originOnMatchMakingError(String errorString);
	public static native void originOnReceivedInvite(String invitationId, int invitationSentByMe);
	public static native void originOnRoomConnected(String[] roomPlayerIds, String[] roomPlayerNames, String[] roomPlayerUris);
	public static native void originOnMatchDataReceived(String playerId, byte[] data);
	public static native void origin_consent_refreshStrings(String titleString, String bodyString, String acceptString, String declineString);

	//firebase
	public static native void origin_firestore_onError(int handle, long requestId, int errorCode, String docsJsonStr);
	public static native void origin_firestore_onSuccess(int handle, long requestId);
	/**
	 * data arrives as a plain jobject. Native code must read it through Java Map method calls, and
	 * its values may be any Object.
	 */
	public static native void origin_firestore_onSuccessWithDocument(long requestId, String status, String docId, Map<String,Object> data);
	public static native void origin_firestore_onTransactionError(int handle, long requestId, int errorCode, String docsJsonStr, int remaining);
	public static native void origin_firestore_onTransactionSuccess(int handle, long requestId, int dataKey);
	public static native void origin_firestore_onListenerResult(int listenerId, String status, String docId, Map<String,Object> data, int index);
	public static native void origin_firestore_onDynamicLink(int status, String dataStr);

	//orientation stuff
	public static native int originGetBootUpOrientationAppPreference(int width, int height);
	public static native void originApplyAllowedOrientations();
	public static native void originAppEntry();
	
	public static native void originLogBugReportLow(String messageStr);
	public static native void originLogBugReport(String messageStr);
	
	//chartboost
	public static native void originChartboostShouldDisplayRewardedVideo(String location);
	public static native void originChartboostDidCompleteRewardedVideo(String location, int reward);
	public static native void originChartboostDidDismissInterstitial(String location);
	public static native void originChartboostDidCloseRewardedVideo(String location);
	public static native void originChartboostDidCacheInterstitial(String location);
	public static native void originChartboostDidCacheRewardedVideo(String location);
	public static native void originChartboostDidFailToLoadRewardedVideo(String location, int error);
	public static native void originChartboostDidFailToLoadInterstitial(String location, int error);
	public static native void originChartboostShouldDisplayInterstitial(String location);
}
