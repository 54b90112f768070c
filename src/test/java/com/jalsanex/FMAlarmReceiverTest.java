/*
 * Checks that FMAlarmReceiver starts FMDownloaderService only while the expansion files are
 * reported missing; the missing flag is set through DownloaderClientMarshaller.
 */
package com.jalsanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FMAlarmReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The flag is reset after each test, so later tests begin with the files delivered.
     */
    @After
    public void filesDelivered() {
        DownloaderClientMarshaller.setFilesMissing(false);
    }

    /**
     * Sends the alarm's broadcast and runs the main looper, so the receiver has handled it before
     * the check.
     */
    private void deliverAlarm() {
        app.sendBroadcast(new Intent(app, FMAlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theAlarmRestartsTheDownloadOnlyWhileOneIsRequired() {
        deliverAlarm();
        // With the files delivered, no service is started.
        assertNull(shadowOf(app).getNextStartedService());

        DownloaderClientMarshaller.setFilesMissing(true);
        deliverAlarm();
        assertEquals(FMDownloaderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
