/*
 * Reconciles the stored app records with the non-system apps currently installed. An installed app
 * without a record is inserted with its label. An existing record is saved only if its label
 * changed or its last-seen date lagged its last-used date. Records whose package is no longer
 * installed, or is now a system app, are deleted.
 */
package com.obnedor.android.uar.library.scan;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.obnedor.android.uar.library.database.Repository;
import com.obnedor.android.uar.library.scan.model.AppInfo;

import java.sql.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppScanner {
    private Repository usageStore;

    public AppScanner(Repository usageStore) {
        if (usageStore == null) {
            throw new NullPointerException("The data provider should not be null.");
        }
        this.usageStore = usageStore;
    }

    public final void syncInstalledApps() {
        boolean changed = false;
        PackageManager manager = this.usageStore.getContext().getPackageManager();
        List<ApplicationInfo> installedPackages = manager.getInstalledApplications(PackageManager.GET_META_DATA);
        Map<String, AppInfo> apps = this.usageStore.getAll();
        Set<String> currentPackages = new HashSet();
        for (ApplicationInfo app : installedPackages) {
            // System apps are skipped here and left out of currentPackages, so any stored entry for
            // one is deleted below.
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
                currentPackages.add(app.packageName);

                // Inserted records keep the zero usage and seen dates of a new AppInfo.
                if (!apps.containsKey(app.packageName)) {
                    AppInfo appInfo = new AppInfo();
                    appInfo.setPackageName(app.packageName);
                    appInfo.setLabel(app.loadLabel(manager).toString());
                    this.usageStore.insert(appInfo);
                } else {
                    AppInfo appInfo = apps.get(app.packageName);
                    String label = app.loadLabel(manager).toString();
                    // Reset per app so one record's change does not force a save of the next.
                    changed = false;

                    if (!appInfo.getLabel().equals(label)) {
                        appInfo.setLabel(label);
                        changed = true;
                    }

                    // Keep the last-seen date no earlier than the last-used date
                    Date lastUsed = appInfo.getLastUsed();
                    Date seen = appInfo.getLastSeen();
                    if (seen.getTime() < lastUsed.getTime()) {
                        appInfo.setLastSeen(appInfo.getLastUsed());
                        changed = true;
                    }

                    if (changed) {
                        this.usageStore.save(appInfo);
                    }
                }
            }
        }

        // keySet is backed by apps, so this also removes the installed entries from the map; the
        // keys left are the uninstalled packages, whose records stay in apps for the lookup below.
        Set<String> uninstalledPackages = apps.keySet();
        uninstalledPackages.removeAll(currentPackages);
        for (String packageName : uninstalledPackages) {
            AppInfo appInfo = apps.get(packageName);
            this.usageStore.delete(appInfo);
        }
    }
}
