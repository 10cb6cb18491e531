/*
 * Drives the settings screen end to end under Robolectric. It loads the preference defaults and
 * builds the activity, then checks that the period and time summaries show those defaults. The
 * period is changed through its number-picker dialog and the time is written straight into the
 * default shared preferences; the test object and the activity share those preferences, and the
 * summaries must follow both kinds of change. Finally a pause must schedule a daily alarm aimed at
 * NotificationService, and once notifications are disabled, a resume and pause must leave no alarm
 * scheduled.
 */
package com.obnedor.android.oar.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.obnedor.android.oar.AppCase;
import com.obnedor.android.oar.AppStart;
import com.obnedor.android.uar.library.services.NotificationService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

public class SettingsActivityTest extends AppCase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsAndStoresTheSettingsAndSchedulesTheNotification() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // With false, defaults are written only if they have not been applied yet. The first
        // summaries asserted below, 30 days and 11:00, come from these defaults.
        PreferenceManager.setDefaultValues(app, com.obnedor.android.oar.R.xml.preferences, false);
        ActivityController<SettingsActivity> controller =
                Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        assertEquals("Apps unused for 30 days are old",
                activity.findPreference("applicationUsagePeriod").getSummary());
        // The expected text is built with the JVM's default-locale short time style, so it matches
        // whichever locale runs the test, for example "11:00 AM" under US English.
        String eleven = DateFormat.getTimeInstance(DateFormat.SHORT)
                .format(new SimpleDateFormat("HH:mm").parse("11:00"));
        assertEquals(eleven, activity.findPreference("notificationsTime").getSummary());

        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Clicking row 0 of the preference list opens the first preference's dialog. The next
        // statement reads the dialog from applicationUsagePeriod, so that preference must be the
        // first row.
        shadowOf(list).performItemClick(0);
        AlertDialog dialog = (AlertDialog) ((DialogPreference) activity
                .findPreference("applicationUsagePeriod")).getDialog();
        ((NumberPicker) dialog.findViewById(101)).setValue(45);
        // The positive button is what stores the picked 45. The stored int and the summary are
        // read only after AppStart.settle returns.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle();
        assertEquals(45, prefs.getInt("applicationUsagePeriod", 0));
        assertEquals("Apps unused for 45 days are old",
                activity.findPreference("applicationUsagePeriod").getSummary());
        // commit writes synchronously. The summary is expected to follow a value written outside
        // the dialog, here "08:00", not only one picked through the UI.
        prefs.edit().putString("notificationsTime", "08:00").commit();
        assertEquals(DateFormat.getTimeInstance(DateFormat.SHORT)
                        .format(new SimpleDateFormat("HH:mm").parse("08:00")),
                activity.findPreference("notificationsTime").getSummary());

        ShadowAlarmManager alarms =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The alarm is expected once the activity pauses. Its interval 86400000 is 24 × 60 × 60 ×
        // 1000 ms, one day.
        controller.pause();
        ShadowAlarmManager.ScheduledAlarm daily = alarms.peekNextScheduledAlarm();
        assertEquals(86400000L, daily.interval);
        assertEquals(NotificationService.class.getName(),
                shadowOf(daily.operation).getSavedIntent().getComponent().getClassName());

        // The previous pause already scheduled an alarm, so the empty list after this resume and
        // pause shows the disabled setting also cancels an existing alarm.
        prefs.edit().putBoolean("notificationsEnable", false).commit();
        controller.resume().pause();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
