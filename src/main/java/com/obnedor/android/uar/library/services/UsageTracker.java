package com.obnedor.android.uar.library.services;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;

import com.obnedor.android.uar.library.AppSettings;
import com.obnedor.android.uar.library.database.ApplicationDatabase;
import com.obnedor.android.uar.library.database.Repository;
import com.obnedor.android.uar.library.scan.model.AppInfo;

import java.sql.Date;
import java.util.List;
import java.util.Map;

/**
 * Data processing core which isn't dependent to intents.
 * It updates the last used time of the running applications.
 */

public final class UsageTracker {
	private ActivityManager activityManager;

	private Context context;

	private Repository store;

	/**
	 * @param context the context to use
	 * @throws NullPointerException if the context is null
	 */
	public UsageTracker(Context context) {
		if (context == null)
			throw new NullPointerException("The context should not be null.");
		
		this.context = context;
		activityManager = (ActivityManager)context
				.getSystemService(Context.ACTIVITY_SERVICE);
		
		store = ApplicationDatabase.getInstance(context);
	}

	/**
	 * This method searches for the each {@link AppInfo} object that is
	 * currently running (or only the foreground one) and then updates
	 * the last used time to the current time.
	 */
	public final void updateUsageTimes() {
		/*
		 * Load the settings for the services monitoring
		 */
		AppSettings.getInstance(context);
		
		// With service monitoring on, every running task (up to 1024) whose base package is stored
		// gets lastUsed set to now. Otherwise only the foreground task is updated.
		if (AppSettings.isMonitorServices()) {
			List<ActivityManager.RunningTaskInfo> tasks;
			Map<String, AppInfo> apps;

			tasks = activityManager.getRunningTasks(1024);
			apps = store.getAll();
			
			for (ActivityManager.RunningTaskInfo task : tasks) {
				// Tasks of untracked packages are skipped, so no new apps are added here.
				if (!apps.containsKey(task.baseActivity.getPackageName()))
					continue;

				AppInfo app;
				app = apps.get(task.baseActivity.getPackageName());
				
				app.setLastUsed(new Date(System.currentTimeMillis()));
				// Each matching task saves separately, so a package with several tasks is saved
				// several times.
				store.save(app);
			}
		} else {
			List<RunningTaskInfo> rtask = activityManager.getRunningTasks(1);
			// The most recent task is listed first, so index 0 is the foreground one. With no task
			// listed there is nothing to update.
			if (rtask.isEmpty())
				return;
			RunningTaskInfo foreground = rtask.get(0);

			AppInfo app;

			app = new AppInfo();
			app.setPackageName(foreground.baseActivity.getPackageName());

			// The probe AppInfo holding only the package name is the lookup key. Null means the
			// package isn't stored and nothing is saved.
			app = (AppInfo) store.find(app);

			if (app != null) {
				app.setLastUsed(new Date(System.currentTimeMillis()));
				store.save(app);
			}
		}
	}
}
