/*
 * Builds a notification that lists installed apps which have gone unused. onHandleIntent returns
 * early when any of the app's own screens is in the foreground. Otherwise it reads every stored
 * app from the repository and keeps those whose isUnusedFor check passes for the configured usage
 * period and installation date. notifyOldApps then drops ignored entries, sorts the rest and posts
 * one inbox-style notification. Tapping it opens MainActivity, which is resolved by reflection
 * from the package name.
 */
package com.obnedor.android.uar.library.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.obnedor.android.oar.R;
import com.obnedor.android.uar.library.AppSettings;
import com.obnedor.android.uar.library.database.ApplicationDatabase;
import com.obnedor.android.uar.library.database.Repository;
import com.obnedor.android.uar.library.scan.model.AppInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handles user notifications.
 * 
 */
public class NotificationService extends IntentService {
	public NotificationService() {
		super(NotificationService.class.getSimpleName());
	}

	/**
	 * Every element must be an AppInfo, since each one is cast. Nothing is posted when the list is
	 * empty or when every entry is ignored.
	 */
	private void notifyOldApps(List appsList) {
		int size;
		String content;
		NotificationCompat.Builder mBuilder;

		size = appsList.size();

		// Filtering builds a new list and leaves the caller's list untouched. For example, three
		// apps with one ignored leave size 2, so the text shows "2" and the inbox gets two lines.
		if (size != 0) {
			List apps;

			apps = new ArrayList<AppInfo>();

			for (Object obj : appsList) {
				if (!((AppInfo) obj).isIgnored()) {
					apps.add(obj);
				}
			}

			appsList = apps;

			size = appsList.size();
		}

		// This check covers both an empty input and one in which every app was ignored.
		if (size == 0)
			return;
		
		// The sort uses AppInfo's natural ordering, and the inbox lines follow that order.
		Collections.sort(appsList);

		content = String.format(getString(R.string.notification_content_text),
				Integer.toString(size));

		Class<?> activityClass;

		// The class is looked up by name at run time under the app's package. When no such class
		// exists, no notification is posted.
		try {
			activityClass = Class.forName(getPackageName()
					+ ".gui.MainActivity");
		} catch (ClassNotFoundException e) {
			return;
		}

		mBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_notification)
				.setContentTitle(
				    getString(R.string.notification_content_title))
				.setContentText(content).setAutoCancel(true);

		Intent resultIntent = new Intent(this, activityClass);
		resultIntent.putExtra("com.obnedor.android.uar.services.extra.OLD_APPS", true);

		NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
		style.setBigContentTitle(getString(R.string.notification_big_content_title));

		for (Object obj : appsList) {
			AppInfo app = (AppInfo) obj;
			style.addLine(app.getLabel());
		}

		mBuilder.setStyle(style);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

		// Adds the activity's declared parent chain, so Back from the opened screen walks up that
		// chain.
		stackBuilder.addParentStack(activityClass);
		stackBuilder.addNextIntent(resultIntent);

		// FLAG_UPDATE_CURRENT reuses the pending intent for request code 0 and replaces its extras
		// with the ones given here.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Because the id is fixed at 1, each post replaces the previous notification instead of
		// adding another.
		notificationManager.notify(1, mBuilder.build());
	}

	/**
	 * Returns true when any of MainActivity, HelpActivity and SettingsActivity reports true from
	 * isOnForeground. A missing class or method, or any exception, gives false.
	 */
	private static boolean isAnyActivityOnForeground(Context context) {
		Class<?> mainActivity, settingsActivity, helpActivity;

		try {
			String packageName;

			packageName = context.getPackageName();

			mainActivity = Class.forName(packageName + ".gui.MainActivity");
			helpActivity = Class.forName(packageName + ".gui.HelpActivity");
			settingsActivity = Class.forName(packageName + ".gui.SettingsActivity");

		} catch (Exception e) {
			return false;
		}

		try {
			Method isMainOnForeground;

			isMainOnForeground = mainActivity.getMethod("isOnForeground");

			Method isHelpOnForeground, isSettingsOnForeground;

			isHelpOnForeground = helpActivity.getMethod("isOnForeground");

			isSettingsOnForeground = settingsActivity.getMethod("isOnForeground");

			// invoke(null) requires the methods to be static. The non-short-circuit | calls all
			// three.
			return (Boolean) isMainOnForeground.invoke(null)
					| (Boolean) isHelpOnForeground.invoke(null) | (Boolean) isSettingsOnForeground.invoke(null);

		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// No notification is built while the user is already on one of the app's screens.
		if (isAnyActivityOnForeground(this))
			return;

		Repository store;
		List<AppInfo> oldApps;

		store = ApplicationDatabase.getInstance(this);

		List<AppInfo> allApps;
		int usagePeriod;
		long installationDate;

		allApps = store.getAllList();

		oldApps = new ArrayList<AppInfo>();

		// Called only to load settings for this context, so the static getters below read current
		// values.
		AppSettings.getInstance(this);
		usagePeriod = AppSettings.getUsagePeriod();
		
		installationDate = AppSettings.getInstallationDate();

		for (AppInfo app : allApps) {
			if (app.isUnusedFor(usagePeriod,
			    installationDate)) {
				oldApps.add(app);
			}
		}

		notifyOldApps(oldApps);
	}
}
