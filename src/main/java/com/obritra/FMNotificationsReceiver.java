/*
 * Posts a notification carried in an alarm intent's extras, under the id carried alongside it, but
 * only when the intent's enabled flag is set.
 */
package com.obritra;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarms FMNotifications arms, and posts the carried notification under its id when
 * the alarm was armed enabled (the game in the background).
 */
public class FMNotificationsReceiver extends BroadcastReceiver {
	/**
	 * Extra keys shared with the code that builds the alarm intents; both sides must use these
	 * same strings.
	 */
	public static final String NOTIFICATION_ID = "fm_notification_id";
	public static final String NOTIFICATION = "fm_notification";
	public static final String NOTIFICATION_ENABLED = "fm_notification_enabled";

	@Override
	public void onReceive(Context context, Intent intent) {
		// An intent without the flag counts as disabled, so nothing is posted.
		if (!intent.getBooleanExtra(NOTIFICATION_ENABLED, false))
			return;
		Notification notification = intent.getParcelableExtra(NOTIFICATION);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A missing id extra posts under id 0.
		notificationManager.notify(intent.getIntExtra(NOTIFICATION_ID, 0), notification);
	}
}
