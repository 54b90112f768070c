// The start of the game under Robolectric: does Android's part of launching
// OriginNativeActivityHandheld (create, start, resume), then pauses, resumes and destroys it, so
// that the engine's stand-in prints what the game told it. Run by the README's start command;
// tests launch the game through launch().
package com.obritra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obritra.engine.ShadowOriginJNIFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StartGame {
    /** Launches the handheld activity as Android does (null: as the launcher icon does). */
    public static ActivityController<OriginNativeActivityHandheld> launch(Intent intent) {
        ShadowOriginJNIFunctions.calls.clear();
        return Robolectric.buildActivity(OriginNativeActivityHandheld.class, intent).setup();
    }

    /** Runs the main looper until done holds, for answers that come from another thread through it. */
    public static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(10_000_000);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void start() {
        launch(null).pause().resume().pause().stop().destroy();
    }
}
