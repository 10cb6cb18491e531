/*
 * Wraps the default shared preferences in a process-wide singleton and exposes most settings
 * through static getters and setters. getInstance must run once before any static accessor,
 * because its first call stores the preferences and the usage summary format that those accessors
 * read. The constructor seeds missing defaults and removes the monitorPeriod key in a single
 * commit. parseTime turns the stored "HH:mm" notification time into the next matching moment in
 * local time.
 */
package com.obnedor.android.uar.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;

import com.obnedor.android.oar.R;

import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class AppSettings {
    private static String usageSummaryFormat;
    private static SharedPreferences preferences;
    private static AppSettings instance;

    private AppSettings(SharedPreferences preferences) {
        if (preferences == null) {
            throw new NullPointerException("The SharedPreferences should not be null.");
        }
        AppSettings.preferences = preferences;
        Editor editor = preferences.edit();
        // Each default is written only when its key is absent, so values already saved survive
        // every construction.
        if (!AppSettings.preferences.contains("installationDate")) {
            editor.putLong("installationDate", System.currentTimeMillis());
        }
        if (!AppSettings.preferences.contains("payedVersionNotification")) {
            editor.putBoolean("payedVersionNotification", false);
        }
        if (!AppSettings.preferences.contains("rateAppNotification")) {
            editor.putBoolean("rateAppNotification", false);
        }
        if (AppSettings.preferences.contains("monitorPeriod")) {
            editor.remove("monitorPeriod");
        }
        // One commit applies all the seeded defaults and the removal together.
        editor.commit();
    }

    public static int getUsagePeriod() {
        return preferences.getInt("applicationUsagePeriod", 30);
    }

    /**
     * Only the first call reads the context; later calls return the same instance and ignore their
     * argument.
     */
    public static AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(PreferenceManager.getDefaultSharedPreferences(context));
            usageSummaryFormat = context.getString(R.string.preferences_activity_application_usageperiod_summary);
        }
        return instance;
    }

    /**
     * Returns the next future instant at the given time of day, or null if the text does not
     * parse.
     */
    private static Date parseTime(String time) {
        Date nextDate = null;
        try {
            long day = DateUtils.DAY_IN_MILLIS;
            long currentMS = System.currentTimeMillis();
            // Today's offset of the default zone makes day_index the local midnight of the current
            // day.
            long offset = TimeZone.getDefault().getOffset(currentMS);
            // Example: with an offset of +3 h, 14:00 local is 11:00 UTC; adding the offset,
            // flooring to whole days and subtracting it again gives 00:00 local of the same day.
            long day_index = ((currentMS + offset) / day) * day - offset;
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            // Parsed in UTC, "HH:mm" yields the time of day in ms from midnight. For example,
            // "11:00" adds 39,600,000 ms.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            long dateFromStart = day_index + sdf.parse(time).getTime();

            // A time already reached today, including exactly now, moves to tomorrow; at 14:00
            // local, "11:00" gives 11:00 the next day.
            if (dateFromStart <= currentMS) {
                dateFromStart += day;
            }

            nextDate = new Date(dateFromStart);
        } catch (ParseException e) {
            Log.v("Parse Exception", e.getMessage());
        }
        return nextDate;
    }

    public static void setViewPagerItem(int selectedViewPagerItem) {
        Editor editor = preferences.edit();
        editor.putInt("viewPagerCurrentItem", selectedViewPagerItem);
        editor.commit();
    }

    public static void setActionBarItem(int selectedActionBarItem) {
        Editor editor = preferences.edit();
        editor.putInt("actionBarSelectedNavigationItem", selectedActionBarItem);
        editor.commit();
    }

    public static boolean isMonitorServices() {
        return preferences.getBoolean("monitorServices", false);
    }

    public static boolean isNotificationsEnabled() {
        return preferences.getBoolean("notificationsEnable", true);
    }

    public static long getInstallationDate() {
        return preferences.getLong("installationDate", System.currentTimeMillis());
    }

    public static boolean isPayedVersionNotification() {
        return preferences.getBoolean("payedVersionNotification", false);
    }

    public static void markPayedVersionNotified() {
        Editor editor = preferences.edit();
        editor.putBoolean("payedVersionNotification", true);
        editor.commit();
    }

    public static boolean isRateAppNotification() {
        return preferences.getBoolean("rateAppNotification", false);
    }

    public static void markRateAppNotified() {
        Editor editor = preferences.edit();
        editor.putBoolean("rateAppNotification", true);
        editor.commit();
    }

    public static int getViewPagerCurrentItem() {
        // Position 1 is selected when nothing has been saved.
        return preferences.getInt("viewPagerCurrentItem", 1);
    }

    public static int getActionBarSelectedItem() {
        return preferences.getInt("actionBarSelectedNavigationItem", 0);
    }

    public final Date getNotificationsTime() {
        return parseTime(preferences.getString("notificationsTime", "11:00"));
    }

    public final String getUsageSummary() {
        // The period is passed as a string, so the format has to take a string argument; it is 30
        // days when nothing is saved.
        return String.format(usageSummaryFormat, Integer.toString(getUsagePeriod()));
    }

    public final String getNotificationsTimeText() {
        // Shows the next notification moment in the default locale's short time style.
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(getNotificationsTime());
    }
}
