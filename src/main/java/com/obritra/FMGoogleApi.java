/*
 * Connection events besides sign-in: ending a match does nothing, and a disconnection clears the
 * engine's local player by sending two empty strings.
 */
package com.obritra;

/**
 * What the engine hears of the Google API connection apart from the sign-in events themselves.
 */
public class FMGoogleApi {
	/**
	 * This project holds no match-making, so there is never a match to end.
	 */
	public void endMatch() {}

	/**
	 * The local player is gone: the engine's local player becomes empty.
	 */
	public void onDisconnected() {
		OriginJNIFunctions.originSyncLocalPlayer("", "");
	}
}
