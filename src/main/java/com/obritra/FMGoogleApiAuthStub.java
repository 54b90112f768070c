/*
 * Sign-in implementation that never signs anyone in. All status queries report false, and the
 * player id and name come back as empty strings. logIn, logInSilently and logOut all tell native
 * code the player is logged out through originLogOutPlayer, so a caller waiting on a sign-in still
 * gets an answer.
 */
package com.obritra;

import android.content.Intent;
import android.util.Log;

public class FMGoogleApiAuthStub implements FMGoogleApiAuthInterface {
	public static final String TAG = "googleapiauth_stub";

	public boolean isConnected() {
		return false;
	}
	public boolean isApiSignedIn() {
		return false;
	}
	public boolean shouldBeLoggedIn() {
		return false;
	}
	public void setShouldBeLoggedInToFalse() {}
	public String getCurrentPlayerId() {
		return "";
	}
	public String getCurrentPlayerName() {
		return "";
	}
	public void handleSignInResult(Intent data) {}

	public void logIn() {
		Log.d(TAG, "trying to log in, but auth not implemented");
		
		//generate logged out command
		OriginJNIFunctions.originLogOutPlayer();
	}
	
	public void logInSilently() {
		Log.d(TAG, "trying to log in silently, but auth not implemented");
		
		//generate logged out command
		OriginJNIFunctions.originLogOutPlayer();
	}
	
	public void logOut() {
		Log.d(TAG, "trying to log out, but auth not implemented");
		
		//generate logged out command
		OriginJNIFunctions.originLogOutPlayer();
	}
}
