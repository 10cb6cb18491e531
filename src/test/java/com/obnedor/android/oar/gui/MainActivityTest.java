/*
 * Drives MainActivity through Robolectric with preferences, installed packages and database rows
 * set up for each test, then checks pages, sorting, row actions, dialogs and the menu. start
 * builds the activity and calls AppStart.settle, so every assertion sees the results of background
 * work. After each click that may post work, settle is called again. The notification flags in the
 * default preferences decide which dialog shows first, so tests that are not about dialogs call
 * installedLongAgo first.
 */
package com.obnedor.android.oar.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obnedor.android.oar.AppCase;
import com.obnedor.android.oar.AppStart;
import com.obnedor.android.oar.R;
import com.obnedor.android.uar.library.AppSettings;
import com.obnedor.android.uar.library.database.ApplicationDatabase;
import com.obnedor.android.uar.library.scan.model.AppInfo;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppCase {

    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;

    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** A phone where the app was installed 60 days ago and has shown both of its offers. */
    private void installedLongAgo() {
        // commit writes synchronously, so the activity started later reads these values. Sixty
        // days is past both the two-day offer case and the forty-day rating case tested below.
        prefs().edit().putLong("installationDate", System.currentTimeMillis() - 60 * DAY)
                .putBoolean("payedVersionNotification", true)
                .putBoolean("rateAppNotification", true).commit();
    }

    /**
     * Registers the package on the package manager and stores a database row with the given
     * last-use time, so the app is both installed and known.
     */
    private void store(String packageName, String label, long lastUsed) {
        AppStart.install(packageName, label);
        AppInfo info = new AppInfo();
        info.setPackageName(packageName);
        info.setLabel(label);
        info.setLastUsed(new Date(lastUsed));
        ApplicationDatabase.getInstance(app).insert(info);
    }

    /**
     * A null intent starts the activity with no extras. settle makes the results of background
     * work visible before this returns.
     */
    private ActivityController<MainActivity> start(Intent intent) throws InterruptedException {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, intent).setup();
        AppStart.settle();
        return controller;
    }

    private static ListAdapter rows(MainActivity activity, int page) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        return ((ListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page))
                .getListAdapter();
    }

    private static List<String> labels(MainActivity activity, int page) {
        List<String> labels = new ArrayList<String>();
        ListAdapter rows = rows(activity, page);
        for (int i = 0; i < rows.getCount(); i++) {
            labels.add(((AppInfo) rows.getItem(i)).getLabel());
        }
        return labels;
    }

    private static int page(MainActivity activity) {
        return ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem();
    }

    /**
     * Returns null when no dialog was made or the latest one was dismissed, which lets tests
     * assert absence with assertNull.
     */
    private static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Fails with a NullPointerException when no dialog is showing. settle lets any work started by
     * the button finish.
     */
    private static void press(int button) throws InterruptedException {
        dialog().getButton(button).performClick();
        AppStart.settle();
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void scansTheInstalledAppsOntoThreePagesAndKeepsPageAndSort() throws Exception {
        installedLongAgo();
        store("org.example.notes", "Notes", System.currentTimeMillis() - DAY);
        AppStart.install("org.example.maps", "Maps");
        AppStart.install("org.example.system", "System");
        // Bit 1 is FLAG_SYSTEM, which marks this package as a system app.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("org.example.system")
                .applicationInfo.flags |= 1;
        ActivityController<MainActivity> controller = start(null);
        MainActivity activity = controller.get();

        assertFalse(activity.isFinishing());
        // Without extras the activity opens on page 1.
        assertEquals(1, page(activity));
        assertEquals(3, ApplicationDatabase.getInstance(app).getAllList().size());
        // Maps, never used, appears on every page, while Notes, used a day ago, appears only on
        // page 1. Each list ends with the Unused apps row, and no page lists the system app.
        assertEquals(Arrays.asList("Maps", "Unused apps"), labels(activity, 0));
        assertEquals(Arrays.asList("Maps", "Notes", "Unused apps"), labels(activity, 1));
        assertEquals(Arrays.asList("Maps", "Unused apps"), labels(activity, 2));

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0);
        activity.getActionBar().setSelectedNavigationItem(2);
        // The saved bundle is never passed to the next activity, so page 0 and sort index 2 must
        // come back without it.
        controller.saveInstanceState(new Bundle()).pause().stop().destroy();
        activity = start(null).get();
        assertEquals(0, page(activity));
        assertEquals(2, activity.getActionBar().getSelectedNavigationIndex());

        // The OLD_APPS extra makes the activity open on page 2 instead of the page that was kept.
        Intent fromNotification = new Intent(app, MainActivity.class)
                .putExtra("com.obnedor.android.uar.services.extra.OLD_APPS", true);
        assertEquals(2, page(start(fromNotification).get()));
    }

    @Test
    public void sortingFromTheActionBarReordersTheList() throws Exception {
        installedLongAgo();
        long now = System.currentTimeMillis();
        // B, A and C were last used 3, 1 and 2 days ago, so each sort gives a different order.
        store("org.example.b", "B", now - 3 * DAY);
        store("org.example.a", "A", now - DAY);
        store("org.example.c", "C", now - 2 * DAY);
        MainActivity activity = start(null).get();
        // The first sort orders by label: A, B, C, then the Unused apps row.
        assertEquals(Arrays.asList("A", "B", "C", "Unused apps"), labels(activity, 1));

        activity.getActionBar().setSelectedNavigationItem(1);
        AppStart.settle();
        // Sort 1 puts the Unused apps row first, then the oldest use first: B (3 days), C (2), A
        // (1).
        assertEquals(Arrays.asList("Unused apps", "B", "C", "A"), labels(activity, 1));

        activity.getActionBar().setSelectedNavigationItem(2);
        AppStart.settle();
        // Sort 2 lists the most recent use first: A (1 day), C (2), B (3), with the Unused apps
        // row last.
        assertEquals(Arrays.asList("A", "C", "B", "Unused apps"), labels(activity, 1));
    }

    @Test
    public void aRowLaunchesIgnoresAndRemovesItsApp() throws Exception {
        installedLongAgo();
        AppStart.install("org.example.maps", "Maps");
        // A launcher activity with a MAIN/LAUNCHER filter gives Maps a launch target, which the
        // image click below needs.
        ComponentName launcher = new ComponentName("org.example.maps", "org.example.maps.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        AppSettings.getInstance(app);
        AppListAdapter.loadUsageValues();
        ActivityController<MainActivity> controller = start(null);
        MainActivity activity = controller.get();
        View row = rows(activity, 1).getView(0, null, null);
        assertEquals("Maps", ((TextView) row.findViewById(R.id.appNameTextView)).getText());
        // Maps has no stored last-use date, so its row reads never.
        assertEquals("Last used: never",
                ((TextView) row.findViewById(R.id.appLastUseTextView)).getText());

        // Ticking the box writes the ignored flag to the database and recolours the row's marker.
        row.findViewById(R.id.ignoreCheckBox).performClick();
        assertTrue(((AppInfo) ApplicationDatabase.getInstance(app).getAll()
                .get("org.example.maps")).isIgnored());
        assertEquals(app.getColor(R.color.app_marker_view_old_ignored),
                ((ColorDrawable) row.findViewById(R.id.appMarkerView).getBackground()).getColor());

        // Remove starts an ACTION_DELETE intent with a package: URI for the app.
        row.findViewById(R.id.removeButton).performClick();
        Intent removal = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, removal.getAction());
        assertEquals("package:org.example.maps", removal.getDataString());

        row.findViewById(R.id.appImageView).performClick();
        assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());
        // After the launch, pausing and resuming refreshes the row, which now reports use today.
        controller.pause().resume();
        AppStart.settle();
        row = rows(activity, 1).getView(0, null, null);
        assertTrue(((TextView) row.findViewById(R.id.appLastUseTextView)).getText().toString()
                .startsWith("Last used: today"));
    }

    @Test
    public void offersThePaidVersionOnceAfterADay() throws Exception {
        // Two days after installation, with no notification flags set, the paid-version offer is
        // the first dialog.
        prefs().edit().putLong("installationDate", System.currentTimeMillis() - 2 * DAY).commit();
        ActivityController<MainActivity> controller = start(null);
        AlertDialog offer = dialog();
        assertEquals("Version without ads", title(offer));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.obnedor.android.oar.paid",
                shadowOf(app).getNextStartedActivity().getDataString());

        // Once the offer is answered, resuming does not show it again.
        controller.pause().resume();
        assertNull(dialog());
    }

    @Test
    public void asksForARatingAfterTheUsagePeriod() throws Exception {
        // Forty days after installation, with the paid offer already shown, the rating prompt is
        // due.
        prefs().edit().putLong("installationDate", System.currentTimeMillis() - 40 * DAY)
                .putBoolean("payedVersionNotification", true).commit();
        ActivityController<MainActivity> controller = start(null);
        // The neutral button dismisses the first dialog; the rating prompt then shows on resume.
        press(DialogInterface.BUTTON_NEUTRAL);
        controller.pause().resume();
        assertEquals("Rate the app", title(dialog()));
        // Declining sets the rating flag and starts nothing.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(prefs().getBoolean("rateAppNotification", false));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Clearing the flag brings the prompt back on resume. Accepting it also sets the flag and
        // opens the market page of the free package.
        prefs().edit().putBoolean("rateAppNotification", false).commit();
        controller.pause().resume();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs().getBoolean("rateAppNotification", false));
        assertEquals("market://details?id=com.obnedor.android.oar",
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void showsTheNoteOnTheFirstLaunchOnly() throws Exception {
        // With no preferences at all, the first start shows the Welcome note with the help text.
        start(null);
        AlertDialog note = dialog();
        assertEquals("Welcome", title(note));
        assertEquals(app.getString(R.string.help_activity_note), shadowOf(note).getMessage());
        press(DialogInterface.BUTTON_NEUTRAL);

        // A second start shows no dialog once the note has been acknowledged.
        start(null);
        assertNull(dialog());
    }

    @Test
    public void theMenuOpensSettingsAndHelp() throws Exception {
        installedLongAgo();
        MainActivity activity = start(null).get();
        // Each menu click must start the matching activity; getNextStartedActivity takes the
        // started intents in order.
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.menu_help);
        assertEquals(HelpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
