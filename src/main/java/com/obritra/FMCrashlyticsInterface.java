/*
 * Crash reporting hooks: setup with the activity, and a forced crash.
 */
package com.obritra;

import android.app.NativeActivity;

public interface FMCrashlyticsInterface {
	void initialize(NativeActivity activity);
	void crash(String entryPoint);
}
