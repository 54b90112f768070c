package com.obritra;

import android.content.Intent;

/**
 * Sign-in contract the app calls through. FMGoogleApiAuthStub implements it without ever signing
 * anyone in.
 */
public interface FMGoogleApiAuthInterface {
	void logIn();
	void logInSilently();
	void logOut();
	boolean isConnected();
	boolean isApiSignedIn();
	boolean shouldBeLoggedIn();			// this is true if the user wants to be logged in, but maybe they aren't currently logged in yet (we expect to log them in shortly)
	void setShouldBeLoggedInToFalse();	// this can be used to temporarily stop the user from being logged in (ie, because we want to show ads)
	String getCurrentPlayerId();
	String getCurrentPlayerName();
	void handleSignInResult(Intent data);
}
