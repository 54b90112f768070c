/*
 * Ad network hooks that follow the activity's pause and resume.
 */
package com.obritra;

import android.app.Activity;

public interface FMIronsourceInterface {
	void onPause(Activity activity);
	void onResume(Activity activity);
	boolean isAvailable();
}
