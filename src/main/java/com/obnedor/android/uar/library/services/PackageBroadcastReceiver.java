/*
 * Keeps the app repository in step with package installs and removals. A fresh install of another
 * package is looked up through PackageManager and stored with its label, using the current time as
 * last seen. A full uninstall deletes the package's row. Updates carrying EXTRA_REPLACING are
 * skipped in both directions, as are events about this app itself.
 */
package com.obnedor.android.uar.library.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.obnedor.android.uar.library.database.ApplicationDatabase;
import com.obnedor.android.uar.library.database.Repository;
import com.obnedor.android.uar.library.scan.model.AppInfo;

import java.sql.Date;

public class PackageBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Repository store;
		String packageName;

		packageName = intent.getDataString();
		// Strips the 8-character "package:" scheme prefix from the data URI, so
		// "package:com.example.app" becomes "com.example.app".
		packageName = packageName.substring(8);

		if (packageName.equals(context.getApplicationInfo().packageName))
			return;

		store = ApplicationDatabase.getInstance(context);

		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) &&
		    !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {

			AppInfo newApp;

			try {
				PackageManager pm;
				ApplicationInfo ai;

				pm = context.getPackageManager();

				ai = pm.getApplicationInfo(packageName, 0);

				newApp = new AppInfo();

				newApp.setPackageName(ai.packageName);
				newApp.setLabel(ai.loadLabel(pm).toString());

				Date now;
				long millis;

				millis = System.currentTimeMillis();

				now = new Date(millis);

				newApp.setLastSeen(now);
			} catch (PackageManager.NameNotFoundException e) {
				// The package can be gone again by the time this runs; in that case nothing is
				// inserted.
				return;
			}

			store.insert(newApp);
		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED) &&
		    !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
			store.deleteByPackage(packageName);
		}
	}

}
