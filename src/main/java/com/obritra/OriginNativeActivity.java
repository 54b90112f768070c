/*
 * Hosts the native engine: onCreate first hands the activity to the engine, then builds each
 * platform helper and stores it in a public field. Pause and resume are forwarded to notifications
 * and the ad network, and sign-in activity results reach the auth helper. HTTP requests from the
 * engine run on a background thread pool, and each progress or end event goes back to the engine
 * through requestEvent.
 */
package com.obritra;

import android.app.NativeActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.alletia.FMCrashlytics;
import com.alletia.FMFirebase;
import com.jalsanex.FMGoogleApiAuth;
import com.tortenix.FMConsent;
import com.tortenix.FMIronsource;

/**
 * The activity the native engine runs in. It hands itself to the engine, creates the platform
 * objects the engine calls, and forwards the lifecycle and activity results they need.
 */
public class OriginNativeActivity extends NativeActivity {
	public static OriginNativeActivity nativeActivity;

	public FMCrashlyticsInterface crashlytics;
	public FMFirebaseInterface firebase;
	public FMObbDownloaderInterface obbDownloader;
	public FMGoogleApiAuthInterface googleApiAuth;
	public FMConsentInterface consent;
	public FMIronsourceInterface ironsource;
	public FMGoogleApi googleApi = new FMGoogleApi();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OriginJNIFunctions.originStart(this);

		crashlytics = new FMCrashlytics();
		crashlytics.initialize(this);
		firebase = new FMFirebase();
		firebase.doDynamicLinks(getIntent());
		obbDownloader = new FMObbDownloaderStub();
		googleApiAuth = new FMGoogleApiAuth();
		// Each helper is stored in its field before its own initialize or init runs, so the field
		// is already set while that setup runs.
		FMConsent fmConsent = new FMConsent(this);
		consent = fmConsent;
		fmConsent.initialize();
		FMIronsource fmIronsource = new FMIronsource();
		ironsource = fmIronsource;
		fmIronsource.init();

		FMNotifications.init();
		// Started by tapping a notification: the engine gets that notification's key.
		String notificationKey = getIntent().getStringExtra(FMNotifications.NOTIFICATION_INTENT_KEY);
		if (notificationKey != null)
			OriginJNIFunctions.originOnBootUpFromNotificationEvent(notificationKey);
	}

	@Override
	protected void onPause() {
		super.onPause();
		FMNotifications.onPause();
		// ironsource is set in onCreate, which always runs before onPause and onResume, so these
		// calls never see it null.
		ironsource.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FMNotifications.onResume();
		ironsource.onResume(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1006: the sign-in screen of FMGoogleApiAuth.logIn; 1007: the resolution of logInSilently.
		if (requestCode == 1006 || requestCode == 1007)
			googleApiAuth.handleSignInResult(data);
	}

	/**
	 * Called by the engine to start an HTTP request; every outcome comes back through requestEvent.
	 */
	public static void request(String url, int requestId, byte[] body, int numBytes, boolean hasFiles, String[] headers, int numHeadersKeysPlusValues, boolean doPost) {
		// THREAD_POOL_EXECUTOR lets several requests run at once instead of queueing on
		// AsyncTask's default serial executor; the URL is the only execute parameter.
		new Networking(requestId, body, numBytes, hasFiles, headers, numHeadersKeysPlusValues, doPost).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
	}

	static void requestEvent(int requestId, int event, byte[] data, int send, int sendMax, int receive, int receiveMax) {
		// The last argument is the payload length, 0 when there is no payload, so the engine never
		// has to read the length of a null array.
		OriginJNIFunctions.originOnRequestEvent(requestId, event, data, send, sendMax, receive, receiveMax, data == null ? 0 : data.length);
	}
}
