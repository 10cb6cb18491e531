/*
 * Registers two repeating alarms. The first starts MonitorService every five seconds. The second
 * starts NotificationService once a day at the configured notification time, or is cancelled when
 * notifications are turned off. onReceive sets up both, and the two static methods can also be
 * called on their own.
 */
package com.obnedor.android.uar.library.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import com.obnedor.android.uar.library.AppSettings;

/**
 * This receiver schedules the monitor and notification services.
 * 
 */

public class ScheduleBroadcastReceiver extends BroadcastReceiver {

	public static void scheduleMonitor(Context context) {
		if (context == null)
			throw new IllegalArgumentException("The " +
			    "context should not be null.");

		AlarmManager alarmMgr;

		Intent intent = new Intent(context, MonitorService.class);
		// FLAG_CANCEL_CURRENT cancels any existing pending intent for the same service before
		// creating a new one.
		PendingIntent alarmIntent = PendingIntent.getService(context, 0,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);

		if (alarmIntent != null) {
			alarmMgr = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);

			// RTC fires on wall-clock time without waking the device. The first run is immediate
			// and then repeats every 5000 ms.
			alarmMgr.setRepeating(AlarmManager.RTC,
					System.currentTimeMillis(), 5000, alarmIntent);
		}
	}

	public static void scheduleNotification(Context context) {
		if (context == null)
			throw new NullPointerException("The " +
			        "context should not be null.");
		
		AlarmManager alarmMgr;
		PendingIntent pendingIntent;
		
		Intent intent = new Intent(context, NotificationService.class);
		pendingIntent = PendingIntent.getService(context, 0, intent,
		    PendingIntent.FLAG_CANCEL_CURRENT);

		if (pendingIntent != null) {			
			alarmMgr = (AlarmManager) context.getSystemService(
			    Context.ALARM_SERVICE);
			
			AppSettings settings;
			settings = AppSettings.getInstance(context);
			
			// With notifications off, the alarm for this pending intent is cancelled and nothing
			// new is scheduled.
			if (!AppSettings.isNotificationsEnabled()) {
				alarmMgr.cancel(pendingIntent);
				return;
			}

			/*
			 * Number of millis of 1 day, for repeating.
			 */
			long repeat;
			repeat = DateUtils.DAY_IN_MILLIS;
			
			// The first trigger is the stored notification time in millis. If that time has
			// already passed, the alarm fires right away and then every 24 hours.
			alarmMgr.setRepeating(AlarmManager.RTC,
			        settings.getNotificationsTime().getTime(), repeat, pendingIntent);
		}
	}

	/*
	 * schedule the Monitor service and the notification service.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null)
			throw new NullPointerException("The context should not be null.");

		/* Monitor Service */
		scheduleMonitor(context);

		/* Notification Service */
		scheduleNotification(context);
	}

}
