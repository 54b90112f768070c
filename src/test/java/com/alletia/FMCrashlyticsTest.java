/*
 * Checks that a forced crash throws a RuntimeException whose message names the entry point passed
 * in.
 */
package com.alletia;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.obritra.OriginNativeActivity;
import com.obritra.StartGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FMCrashlyticsTest {
    @Test
    public void crashThrowsNamingTheEntryPoint() {
        StartGame.launch(null);

        // The helper is reached through the activity's static reference, which is set once launch
        // has run.
        RuntimeException crash = assertThrows(RuntimeException.class, () -> OriginNativeActivity.nativeActivity.crashlytics.crash("originOnBackBtn"));
        assertTrue(crash.getMessage().contains("originOnBackBtn"));
    }
}
