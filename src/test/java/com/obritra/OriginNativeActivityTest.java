/*
 * Checks what launching the activity tells the engine: the activity itself through originStart and
 * the static reference, and a notification key only when the launch intent carries one. It also
 * checks that the notification channel exists after startup.
 */
package com.obritra;

import static com.obritra.engine.ShadowOriginJNIFunctions.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OriginNativeActivityTest {
    @Test
    public void launchHandsTheActivityToTheEngineAndCreatesTheChannel() {
        OriginNativeActivityHandheld activity = StartGame.launch(null).get();

        assertSame(activity, OriginNativeActivity.nativeActivity);
        assertEquals(List.of(activity), calls("originStart").get(0).args());
        assertTrue(calls("originOnBootUpFromNotificationEvent").isEmpty());
        NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
        assertEquals("Game notifications", notificationManager.getNotificationChannel(FMNotifications.CHANNEL_ID).getName());
    }

    @Test
    public void launchFromANotificationTellsTheEngineItsKey() {
        // The intent mimics a notification tap; the key extra is all onCreate looks for.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), OriginNativeActivityHandheld.class)
                .putExtra(FMNotifications.NOTIFICATION_INTENT_KEY, "daily-reward");
        StartGame.launch(tap);

        assertEquals(List.of("daily-reward"), calls("originOnBootUpFromNotificationEvent").get(0).args());
    }
}
