/*
 * Implements the crash-reporting interface: initialize does nothing, and crash throws a
 * RuntimeException whose message carries the entry point.
 */
package com.alletia;

import android.app.NativeActivity;

import com.obritra.FMCrashlyticsInterface;

public class FMCrashlytics implements FMCrashlyticsInterface {

    @Override
    public void initialize(NativeActivity activity) {
    }

    @Override
    public void crash(String entryPoint) {

        throw new RuntimeException("FMCrashlytics crash: " + entryPoint);
    }
}
