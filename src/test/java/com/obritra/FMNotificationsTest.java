/*
 * Covers local notifications end to end. Notifications due now are posted at once, while later
 * ones arm an exact alarm whose broadcast FMNotificationsReceiver turns into a notification only
 * while the game is paused. Resuming clears the posted notifications, cancel removes armed alarms,
 * and without the exact alarm permission nothing is armed.
 */
package com.obritra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class FMNotificationsTest {
    private final AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
    private final NotificationManager posted = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

    /**
     * Pending alarms are cancelled after each test through the same call the game uses.
     */
    @After
    public void cancelPending() {
        FMNotifications.cancelAll();
    }

    /** Fires the next armed alarm as Android would. */
    private void fireNextAlarm() throws Exception {
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postsNowAndPostsScheduledOnesThroughTheAlarmWhilePaused() throws Exception {
        // Exact alarms need this permission; the last test shows what happens without it.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ActivityController<OriginNativeActivityHandheld> game = StartGame.launch(null);

        // A time of 0 posts right away under key 1; a time of 60 arms one alarm and posts nothing
        // yet.
        FMNotifications.notify("Now", "now text", 0, 1, "now-key");
        FMNotifications.notify("Later", "later text", 60, 2, "later-key");
        assertEquals("Now", shadowOf(posted).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        assertNull(shadowOf(posted).getNotification(2));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        // Pausing the game lets the alarm's broadcast post the notification.
        game.pause();
        fireNextAlarm();
        Notification later = shadowOf(posted).getNotification(2);
        assertEquals("Later", later.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification opens the handheld activity with the string key as an extra,
        // which onCreate passes to the engine.
        Intent tap = shadowOf(later.contentIntent).getSavedIntent();
        assertEquals(OriginNativeActivityHandheld.class.getName(), tap.getComponent().getClassName());
        assertEquals("later-key", tap.getStringExtra(FMNotifications.NOTIFICATION_INTENT_KEY));

        game.resume();
        // Resuming removes every posted notification, the immediate one too.
        assertEquals(0, shadowOf(posted).size());
    }

    @Test
    public void anAlarmFiredWhileTheGameIsActivePostsNothing() throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        StartGame.launch(null);
        FMNotifications.notify("Later", "later text", 60, 3, "later-key");

        // The game is active when the alarm fires, so the receiver posts nothing.
        fireNextAlarm();
        assertNull(shadowOf(posted).getNotification(3));
    }

    @Test
    public void cancelAndCancelAllRemoveTheArmedAlarms() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        StartGame.launch(null);
        FMNotifications.notify("A", "a", 60, 4, "a");
        FMNotifications.notify("B", "b", 90, 5, "b");
        FMNotifications.notify("C", "c", 120, 6, "c");

        // Cancelling key 4 removes only its alarm, leaving two.
        FMNotifications.cancel(4);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        FMNotifications.cancelAll();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void nothingIsScheduledWithoutTheExactAlarmPermission() {
        StartGame.launch(null);
        FMNotifications.notify("Later", "later text", 60, 7, "later-key");

        // No alarm of any kind is armed, not even an inexact one.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertFalse(alarms.canScheduleExactAlarms());
    }
}
