/*
 * Expansion file operations: connecting the downloader to the activity, locating the main and
 * patch files, downloading and verifying.
 */
package com.obritra;

import android.app.NativeActivity;

public interface FMObbDownloaderInterface {
	void connectIfPossible(NativeActivity nativeActivity);
	void disconnectIfPossible(NativeActivity nativeActivity);
	boolean checkIfVerifyNeeded();
	String getMainObb();
	String getPatchObb();
	boolean download();
	boolean expansionFilesDelivered();
	void verifyObb();
}
