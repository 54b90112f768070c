/*
 * Posts local notifications either at once or later through exact alarms. notify posts a delay of
 * one second or less straight to the NotificationManager. Longer delays are stored in
 * pendingNotifications under their hashKey and armed as an AlarmManager broadcast to
 * FMNotificationsReceiver, which carries the built Notification and an enabled flag. onPause and
 * onResume re-arm every stored entry with that flag set to true or false, and onResume also clears
 * what is shown. All state is static, and every use of the map synchronizes on the map itself.
 */
package com.obritra;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.obritra.game.AppVars;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FMNotifications {
	/**
	 * Only delayed notifications live here, and a second notify with the same key replaces the
	 * entry. Entries whose time has passed are dropped lazily by _purgeExpiredNotifications, not
	 * when their alarm fires.
	 */
	private static HashMap<Integer, FMNotificationData> pendingNotifications = new HashMap<Integer, FMNotificationData>();
	private static NotificationChannel channel;
	public static final String NOTIFICATION_INTENT_KEY = "fm_notification_key";
	/**
	 * True while the app is in the foreground; notify passes !isActive as a new alarm's enabled
	 * flag. It is not guarded by the map lock.
	 */
	public static boolean isActive = true;

	public static final String CHANNEL_ID = "default";
	/**
	 * On Android 8.0 and later, the channel's importance decides how a notification is shown, not
	 * the PRIORITY_MAX set on each builder.
	 */
	public static final int DEFAULT_IMPORTANCE = NotificationManager.IMPORTANCE_LOW;

	/**
	 * Must run before the first notify on Android 8.0 and later, because a notification posted to
	 * a channel that was never created is not shown.
	 */
	public static void init() {
		// handle setup of notification channel
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String name = AppVars.getString(OriginNativeActivity.nativeActivity.getApplicationContext(), AppVars.TextIds.LABEL_NOTIFICATION_CHANNEL_DEFAULT_TITLE);

			channel = new NotificationChannel(CHANNEL_ID, name, DEFAULT_IMPORTANCE);
			NotificationManager notificationManager = OriginNativeActivity.nativeActivity.getSystemService(NotificationManager.class);

			notificationManager.createNotificationChannel(channel);
		}
	}

	public static void onPause() {
		isActive = false;
		_setAllPendingNotificationsEnabled(true);
	}

	public static void onResume() {
		isActive = true;
		_cancelAllPastNotifications();
		_setAllPendingNotificationsEnabled(false);
	}

	/**
	 * hashKey is both the notification id and the PendingIntent request code. For example, a delay
	 * of 1 posts immediately and stores nothing, while a delay of 60 stores an entry timed now +
	 * 60000 ms and arms its alarm.
	 */
	public static void notify(String title, String text, int numSecondsDelayed, int hashKey, String keyString) {
		Log.d("fmnotification", "notify: " + title + ", " + text + ", delay: " + numSecondsDelayed + ", hashkey: " + hashKey);
		_purgeExpiredNotifications();

		Context context = OriginNativeActivity.nativeActivity.getApplicationContext();
		FMNotificationData nd = new FMNotificationData(title, text, _getTimeWithDelay(numSecondsDelayed), hashKey, keyString);

		if (numSecondsDelayed <= 1) {
			Notification n = _getAndroidNotification(nd);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(hashKey, n);
		} else {
			synchronized (pendingNotifications) {
				pendingNotifications.put(Integer.valueOf(hashKey), nd);
			}
			_createOrUpdateNotification(nd, !isActive);
		}
	}

	/**
	 * Cancels the alarm and forgets the entry; a notification already in the tray stays there.
	 */
	public static void cancel(int hashKey) {
		Log.d("fmnotification", "cancel: " + hashKey);
		_cancelWithoutRemovalFromMap(hashKey);
		synchronized (pendingNotifications) {
			pendingNotifications.remove(Integer.valueOf(hashKey));
		}
	}

	/**
	 * Only keys still stored after the purge get their alarms cancelled. Immediate or
	 * already-purged keys are not touched.
	 */
	public static void cancelAll() {
		Log.d("fmnotification", "cancelAll pending notifications");
		_purgeExpiredNotifications();
		synchronized (pendingNotifications) {
			for (Map.Entry<Integer, FMNotificationData> entry : pendingNotifications.entrySet()) {
				_cancelWithoutRemovalFromMap(entry.getKey().intValue());
			}
			pendingNotifications.clear();
		}
	}

	private static void _cancelAllPastNotifications() {
		Log.d("fmnotification", "cancelAll past notifications");
		Context context = OriginNativeActivity.nativeActivity.getApplicationContext();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}

	/**
	 * The tap intent reopens OriginNativeActivityHandheld with keyStr as an extra. Using nd.key as
	 * the request code gives each key its own PendingIntent, and FLAG_UPDATE_CURRENT refreshes its
	 * extras.
	 */
	private static Notification _getAndroidNotification(FMNotificationData nd) {
		Context context = OriginNativeActivity.nativeActivity.getApplicationContext();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
			.setSmallIcon(AppVars.getDrawable(context, AppVars.DrawableIds.DEFAULT_NOTIFICATION_ICON))
			.setContentTitle(nd.title)
			.setContentText(nd.text)
			.setPriority(NotificationCompat.PRIORITY_MAX)
			.setAutoCancel(true)
			.setWhen(nd.time);

		Intent intent = new Intent(context, OriginNativeActivityHandheld.class);
		intent.putExtra(NOTIFICATION_INTENT_KEY, nd.keyStr);
		int flags = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			flags = PendingIntent.FLAG_IMMUTABLE;
		}
		PendingIntent pending = PendingIntent.getActivity(context, nd.key, intent, PendingIntent.FLAG_UPDATE_CURRENT | flags);
		builder.setContentIntent(pending);

		return builder.build();
	}

	private static void _createOrUpdateNotification(FMNotificationData nd, boolean enable) {
		Context context = OriginNativeActivity.nativeActivity.getApplicationContext();
		Notification n = _getAndroidNotification(nd);
		// This is now plus one second, so an entry due within that window is posted at once
		// instead of armed. For example, this happens when resume re-arms an entry that is due in
		// 500 ms.
		long delayRequirement = _getTimeWithDelay(1);

		if (nd.time <= delayRequirement) {
			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(nd.key, n);
		} else {
			// Intent matching ignores extras, so an alarm is identified by the receiver class plus
			// nd.key. setExact with an equal PendingIntent replaces the earlier alarm, which is
			// how re-arming updates the enabled flag.
			Intent notificationIntent = new Intent(context, FMNotificationsReceiver.class);
			notificationIntent.putExtra(FMNotificationsReceiver.NOTIFICATION_ID, nd.key);
			notificationIntent.putExtra(FMNotificationsReceiver.NOTIFICATION, n);
			notificationIntent.putExtra(FMNotificationsReceiver.NOTIFICATION_ENABLED, enable);
			int flags = 0;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				flags = PendingIntent.FLAG_IMMUTABLE;
			}
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, nd.key, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | flags);
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

			// check if we're allowed to schedule exact alarms first
			boolean scheduleAlarm = (alarmManager != null && pendingIntent != null);
			// From Android 12, setExact without exact-alarm permission throws SecurityException.
			// When permission is refused or a service is missing, no alarm is set and the entry
			// stays in the map.
			if (scheduleAlarm && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				scheduleAlarm = alarmManager.canScheduleExactAlarms();
			}

			if(scheduleAlarm) {
				alarmManager.setExact(AlarmManager.RTC_WAKEUP, nd.time, pendingIntent);
			}
		}
	}

	private static void _setAllPendingNotificationsEnabled(boolean enable) {
		_purgeExpiredNotifications();
		synchronized (pendingNotifications) {
			for (Map.Entry<Integer, FMNotificationData> entry : pendingNotifications.entrySet()) {
				_createOrUpdateNotification(entry.getValue(), enable);
			}
		}
	}

	private static void _purgeExpiredNotifications() {
		long currentTime = _getTimeWithDelay(0);
		synchronized (pendingNotifications) {
			Iterator<Map.Entry<Integer, FMNotificationData>> it = pendingNotifications.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<Integer, FMNotificationData> entry = it.next();

				if (entry.getValue().time < currentTime) {
					it.remove();
				}
			}
		}
	}

	/**
	 * Returns epoch milliseconds now plus the given seconds; for example, 60 gives now + 60000 and
	 * 0 gives now.
	 */
	private static long _getTimeWithDelay(int numSecondsDelayed) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, numSecondsDelayed);
		return calendar.getTime().getTime();
	}

	/**
	 * Rebuilds a matching PendingIntent with the same receiver class and request code (extras do
	 * not matter), so AlarmManager.cancel finds the armed alarm.
	 */
	private static void _cancelWithoutRemovalFromMap(int hashKey) {
		Context context = OriginNativeActivity.nativeActivity.getApplicationContext();
		Intent notificationIntent = new Intent(context, FMNotificationsReceiver.class);
		int flags = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			flags = PendingIntent.FLAG_IMMUTABLE;
		}
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, hashKey, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | flags);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}
}
