/*
 * Downloader that does no work. It reports that no verification is needed, returns empty strings
 * from getMainObb and getPatchObb, and reports that the download succeeded and the files are
 * delivered, so callers carry on.
 */
package com.obritra;

import android.app.NativeActivity;

public class FMObbDownloaderStub implements FMObbDownloaderInterface {
	public static final String TAG = "obb";
	public void connectIfPossible(NativeActivity nativeActivity) {}
	public void disconnectIfPossible(NativeActivity nativeActivity) {}
	public boolean checkIfVerifyNeeded() { return false; }
	public String getMainObb() { return ""; }
	public String getPatchObb() { return ""; }
	public boolean download() { return true; }
	public boolean expansionFilesDelivered() { return true; }
	public void verifyObb() {}
}
