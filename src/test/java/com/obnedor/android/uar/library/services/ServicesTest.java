/*
 * Tests the background parts against the shared ApplicationDatabase and default preferences.
 * MonitorService stamps the last use of apps found in the running tasks. NotificationService posts
 * one notification listing stored apps that are old and not ignored. The boot broadcast schedules
 * both services as repeating alarms, and PackageBroadcastReceiver records added packages and drops
 * removed ones. Services run one pass by calling onHandleIntent directly on the test thread, so
 * each pass finishes before the next assert. Device state such as the screen, the tasks and the
 * installation date is set through Robolectric shadows and preferences before each pass.
 */
package com.obnedor.android.uar.library.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.obnedor.android.oar.AppCase;
import com.obnedor.android.oar.AppStart;
import com.obnedor.android.oar.gui.HelpActivity;
import com.obnedor.android.oar.gui.MainActivity;
import com.obnedor.android.uar.library.database.ApplicationDatabase;
import com.obnedor.android.uar.library.scan.AppScanner;
import com.obnedor.android.uar.library.scan.model.AppInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class ServicesTest extends AppCase {

    private static final long DAY = 86400000L;

    private final Application app = RuntimeEnvironment.getApplication();

    private ApplicationDatabase store() {
        return ApplicationDatabase.getInstance(app);
    }

    private void store(String packageName, boolean ignored) {
        AppInfo info = new AppInfo();
        info.setPackageName(packageName);
        // The label is the last dotted segment: "org.example.chess" becomes "chess", which the
        // notification lines check.
        info.setLabel(packageName.substring(packageName.lastIndexOf('.') + 1));
        info.setIgnored(ignored);
        store().insert(info);
    }

    /**
     * Only the base activity is filled in. Its package is what must match a stored app for the
     * monitor to stamp it.
     */
    private static ActivityManager.RunningTaskInfo task(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(packageName, packageName + ".Main");
        return task;
    }

    /**
     * getAll is keyed by package name. An app never stamped reads 0 here.
     */
    private long lastUsed(String packageName) {
        return ((AppInfo) store().getAll().get(packageName)).getLastUsed().getTime();
    }

    /**
     * Each call sets monitorServices and the screen's interactive state, then runs exactly one
     * monitor pass.
     */
    private void monitor(boolean screenOn, boolean services) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("monitorServices", services).commit();
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIsInteractive(screenOn);
        Robolectric.buildIntentService(MonitorService.class).get().onHandleIntent(new Intent());
    }

    @Test
    public void theMonitorStampsTheAppsInUseWhileTheScreenIsOn() {
        store("org.example.front", false);
        store("org.example.back", false);
        // This pass runs before any task is set, so it stamps nothing.
        monitor(true, false);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(
                Arrays.asList(task("org.example.front"), task("org.example.back")));

        // With the screen off, nothing is stamped even with monitorServices on: the sum of both
        // last uses stays 0.
        monitor(false, true);
        assertEquals(0, lastUsed("org.example.front") + lastUsed("org.example.back"));
        // With monitorServices off, only the first task, front, is stamped; back stays 0. Turning
        // it on in the next pass stamps back as well.
        monitor(true, false);
        assertTrue(lastUsed("org.example.front") > 0);
        assertEquals(0, lastUsed("org.example.back"));
        monitor(true, true);
        assertTrue(lastUsed("org.example.back") > 0);
    }

    /**
     * Runs one notification pass and returns the notification posted under id 1, or null if none
     * was posted.
     */
    private Notification notifyOldApps() {
        Robolectric.buildIntentService(NotificationService.class).get()
                .onHandleIntent(new Intent());
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
    }

    @Test
    public void notifiesTheOldAppsThatAreNotIgnored() {
        // Installation is set 60 days back, so stored apps with no recorded use count as old
        // rather than still gathering statistics.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("installationDate", System.currentTimeMillis() - 60 * DAY).commit();
        // An empty store, and then a store holding only an ignored app, each post nothing.
        assertNull(notifyOldApps());
        store("org.example.ignored", true);
        assertNull(notifyOldApps());
        store("org.example.maps", false);
        store("org.example.chess", false);

        // While the HelpActivity just set up is resumed, no notification is posted. After a second
        // one is set up and paused, the next pass posts it, although the first activity was never
        // paused.
        Robolectric.buildActivity(HelpActivity.class).setup();
        assertNull(notifyOldApps());
        Robolectric.buildActivity(HelpActivity.class).setup().pause();

        Notification notification = notifyOldApps();
        // The count covers only the two apps that are not ignored. Lines come as chess then maps,
        // the reverse of insertion order.
        assertEquals("2 apps went unused",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Arrays.asList("chess", "maps"), lines(notification));
        // The content intent must open MainActivity with the OLD_APPS extra set to true.
        Intent open = shadowOf(notification.contentIntent).getSavedIntents()[0];
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("com.obnedor.android.uar.services.extra.OLD_APPS", false));
    }

    /**
     * Reads the per-app lines that the notification stores under EXTRA_TEXT_LINES, as inbox-style
     * notifications do.
     */
    private static List<String> lines(Notification notification) {
        List<String> lines = new ArrayList<String>();
        for (CharSequence line
                : notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)) {
            lines.add(line.toString());
        }
        return lines;
    }

    @Test
    public void theBootSchedulesTheMonitorAndTheNotification() throws Exception {
        // Singapore was at +07:30 in 1970 and is at +08:00 today.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Singapore"));
        try {
            // The boot broadcast reaches the manifest receiver. AppStart.settle runs before the
            // default zone is restored, so scheduling happens under Singapore time.
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            AppStart.settle();
        } finally {
            TimeZone.setDefault(zone);
        }
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                        .getScheduledAlarms();
        List<String> services = new ArrayList<String>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            services.add(shadowOf(alarm.operation).getSavedIntent().getComponent()
                    .getClassName() + " " + alarm.interval);
            // Only the daily alarm has a wall-clock time. An 11:00 taken on a 1970 date would be
            // 03:30 UTC and would show as 11:30 under today's +08:00, so the assert needs the
            // trigger to be built on the current date.
            if (alarm.interval == DAY) {
                SimpleDateFormat time = new SimpleDateFormat("HH:mm");
                time.setTimeZone(TimeZone.getTimeZone("Asia/Singapore"));
                assertEquals("11:00", time.format(new Date(alarm.triggerAtTime)));
            }
        }
        // Natural-order sorting keeps the check independent of scheduling order: the monitor
        // repeats every 5000 ms and the notification every 86400000 ms, one day.
        services.sort(null);
        assertEquals(Arrays.asList("com.obnedor.android.uar.library.services.MonitorService 5000",
                "com.obnedor.android.uar.library.services.NotificationService 86400000"), services);
    }

    /**
     * Robolectric drops the data scheme of a manifest receiver's filter, so the event is handed
     * to the receiver as Android does.
     */
    private void packageEvent(String action, String packageName, boolean replacing) {
        // The package name travels as the "package:" data URI. EXTRA_REPLACING marks a removal
        // that is part of an update.
        new PackageBroadcastReceiver().onReceive(app, new Intent(action,
                Uri.parse("package:" + packageName)).putExtra(Intent.EXTRA_REPLACING, replacing));
    }

    @Test
    public void recordsAddedPackagesAndForgetsRemovedOnes() {
        AppStart.install("org.example.maps", "Maps");
        packageEvent(Intent.ACTION_PACKAGE_ADDED, "org.example.maps", false);
        // An event for this app's own package is not recorded, so only maps is stored.
        packageEvent(Intent.ACTION_PACKAGE_ADDED, app.getPackageName(), false);
        Map<String, AppInfo> apps = store().getAll();
        assertEquals(1, apps.size());
        long seen = apps.get("org.example.maps").getLastSeen().getTime();
        // Last seen is stamped with the current time when the package is added, checked here to
        // within a minute.
        assertTrue(System.currentTimeMillis() - seen < 60000);

        // A full scan leaves the last-seen stamp of an already stored package unchanged.
        new AppScanner(store()).syncInstalledApps();
        assertEquals(seen, ((AppInfo) store().getAll().get("org.example.maps")).getLastSeen()
                .getTime());

        // After the scan the store holds two entries. A removal flagged as replacing keeps maps,
        // and a plain removal drops it, leaving one.
        packageEvent(Intent.ACTION_PACKAGE_REMOVED, "org.example.maps", true);
        assertEquals(2, store().getAll().size());
        packageEvent(Intent.ACTION_PACKAGE_REMOVED, "org.example.maps", false);
        assertEquals(1, store().getAll().size());
    }
}
