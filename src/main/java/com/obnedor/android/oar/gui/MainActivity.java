/*
 * Hosts the main screen, a ViewPager of three app list fragments, built with an UnsetDateFilter,
 * no filter and a usage source, which also serve as listeners for each loaded app list. From
 * Honeycomb on, an action bar dropdown picks the sort order. While resumed, a repeating alarm
 * broadcasts a UI update every minute to a receiver that also hears database changes, and both are
 * removed on pause. Resume also reloads data when flagged and may show a paid version or rate
 * dialog, and saving state stores the pager page and sort choice in AppSettings.
 */
package com.obnedor.android.oar.gui;

import android.app.ActionBar;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.obnedor.android.oar.R;
import com.obnedor.android.oar.Utils;
import com.obnedor.android.oar.gui.applist.AppListFragment;
import com.obnedor.android.oar.gui.applist.AppPagerAdapter;
import com.obnedor.android.uar.library.AppListListener;
import com.obnedor.android.uar.library.AppSettings;
import com.obnedor.android.uar.library.UsageFormatter;
import com.obnedor.android.uar.library.database.Filter;
import com.obnedor.android.uar.library.database.UnsetDateFilter;
import com.obnedor.android.uar.library.services.ScheduleBroadcastReceiver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MainActivity extends FragmentActivity {

    /**
     *  A list of all apps that must be displayed.
     */
    List apps;

    /**
     * Comparator instance contains the currently selected sorting criterion.
     */
    Comparator comparator;

    /**
     * The intent that will be triggered later and is saved, so it can be
     * cancelled later.
     */
    private PendingIntent updatePendingIntent;

    /**
     * Receiver listening for broadcast intents for updates of the data.
     */
    private BroadcastReceiver updateReceiver;

    /**
     * An ad view object.
     */
    AdView adView;

    /**
     * A list of all registered listeners.
     */
    List listeners = new ArrayList();

    /**
     * A flag indicating that the data needs to be reloaded.
     */
    boolean needsReload = false;

    /**
     * Flag indicating that the settings were opened and the usage values
     * must be reloaded when the user returns.
     */
    private boolean returnedFromSettings = false;

    /** Whether this screen is resumed; NotificationService reads it by reflection. */
    private static boolean onForeground;

    public static boolean isOnForeground() {
        return onForeground;
    }

    /**
     * Marks the data of the given activity as needing a reload. The flag is
     * always set, whatever value is passed.
     */
    static void requestReload(MainActivity activity, boolean reload) {
        activity.needsReload = true;
    }

    /**
     * Starts loading and sorting the apps in the background.
     */
    final void loadApps() {
        // Starts a SortTask for this activity with execute() and returns without waiting for its
        // result.
        new SortTask(this).execute();
    }

    /**
     * Passes the current list of apps to every registered listener.
     */
    static void notifyListeners(MainActivity activity) {
        // The raw list is cast so that each fragment added in onCreate is called as an
        // AppListListener, and all of them receive the same apps reference.
        for (AppListListener listener : (List<AppListListener>) activity.listeners) {
            listener.onAppsLoaded(activity.apps);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Read before AppSettings is first used, since it stores installationDate.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The dialog further down is shown only on a launch that finds no stored installation
        // date.
        boolean firstLaunch = !pref.contains("installationDate");

        NotificationManager mNotificationMgr = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the notification with id 1 each time this screen is created.
        mNotificationMgr.cancel(1);

        // With readAgain false, the defaults in the preferences XML are applied only if they were
        // never applied before, so values the user has changed are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        Utils.checkLayout(this);

        // The fragments are gathered in a local list for the pager adapter and then copied into
        // the listeners field, so both hold the same three instances in page order.
        List listeners = new ArrayList();
        listeners.add(AppListFragment.newInstance(new UnsetDateFilter()));
        // The cast picks the newInstance overload that takes a Filter, with null passed as the
        // filter.
        listeners.add(AppListFragment.newInstance((Filter) null));
        listeners.add(AppListFragment.newInstance(UsageFormatter.createUsageSource(this)));
        for (AppListListener listener : (List<AppListListener>) listeners) {
            this.listeners.add(listener);
        }

        // set up ViewPager adapter, connect it with the parent fragments
        AppPagerAdapter appPagerAdapter = new AppPagerAdapter(getSupportFragmentManager(),
                listeners, getResources().getStringArray(R.array.pageTitles));
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(appPagerAdapter);
        // When started with the OLD_APPS extra, the pager opens on index 2, the usage source list;
        // otherwise it returns to the page that onSaveInstanceState stored.
        if (getIntent().getBooleanExtra("com.obnedor.android.uar.services.extra.OLD_APPS", false)) {
            viewPager.setCurrentItem(2);
        } else {
            // The returned instance is unused; as elsewhere in this class, the call comes before
            // the static getters.
            AppSettings.getInstance(this);
            viewPager.setCurrentItem(AppSettings.getViewPagerCurrentItem());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // set up the action bar
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                    R.array.sorting, R.layout.sorting_item);
            ActionBar actionBar = getActionBar();
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            actionBar.setListNavigationCallbacks(adapter, new SortNavigationListener(this));

            AppSettings.getInstance(this);
            int savedSelectedItem = AppSettings.getActionBarSelectedItem();
            // Index 0 is the dropdown's starting selection, so a selection is set only when
            // another item was saved.
            if (savedSelectedItem != 0) {
                actionBar.setSelectedNavigationItem(savedSelectedItem);
            }
        }

        new DatabaseUpdateTask(this).execute();

        // Create the adView
        adView = new AdView(this, getString(R.string.admob_id));

        // Initiate a generic request to load it with an ad
        AdRequest adRequest = new AdRequest();
        adView.setAdListener(new AdLoadListener(this));

        // Initialize banner and trigger the requested ad
        adView.loadAd(adRequest);

        if (firstLaunch) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.main_activity_notification_title))
                    .setMessage(getString(R.string.help_activity_note))
                    .setNeutralButton(getString(R.string.main_activity_notification_button),
                            new CancelDialogListener(this)).show();
        }

        ScheduleBroadcastReceiver.scheduleMonitor(this);
        ScheduleBroadcastReceiver.scheduleNotification(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_settings: {
                SettingsActivity.launch(this);
                // The flag makes the next onResume reload the usage values, so changed settings
                // take effect on return.
                returnedFromSettings = true;
                break;
            }
            case R.id.menu_help: {
                HelpActivity.start(this);
                break;
            }
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        onForeground = false;
        // A non-null pending intent means onResume registered the receiver and set the alarm, so
        // both are undone together; unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        if (updatePendingIntent != null) {
            unregisterReceiver(updateReceiver);
            updateReceiver = null;
            AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmMgr.cancel(updatePendingIntent);
            updatePendingIntent = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onForeground = true;

        // every minute UI gets updated, first 7 seconds after the next full minute
        updatePendingIntent =
                PendingIntent.getBroadcast(this, 0, new Intent("com.obnedor.android.uar.action.UPDATE_UI"), PendingIntent.FLAG_CANCEL_CURRENT);

        // FLAG_CANCEL_CURRENT cancels any earlier pending intent for this action before creating
        // the new one, so the alarm below fires only this one.
        if (updatePendingIntent != null) {
            updateReceiver = new UsageUpdateReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.obnedor.android.uar.action.UPDATE_UI");
            intentFilter.addAction("com.obnedor.android.uar.library.action.DATABASE_CHANGED");
            registerReceiver(updateReceiver, intentFilter);
            AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // The first trigger rounds the current time down to the minute and adds 67 seconds: at
            // 90,500 ms it floors to 60,000 and fires at 127,000, then every 60,000 ms. RTC does
            // not wake a sleeping device.
            alarmMgr.setRepeating(AlarmManager.RTC,
                    (System.currentTimeMillis() / 60000L) * 60000L + 60000L + 7000L,
                    60000L, updatePendingIntent);
        }

        if (returnedFromSettings) {
            // Usage values are reloaded through a static call, and the flag is then cleared so the
            // reload happens once per settings visit.
            AppListAdapter.loadUsageValues();
            returnedFromSettings = false;
        }

        if (needsReload) {
            // Reloading goes through loadApps, which starts a new sort task.
            loadApps();
        }

        AppSettings.getInstance(this);
        // Because of the else-if, at most one of the two dialogs appears per resume.
        if (!AppSettings.isPayedVersionNotification()
                && System.currentTimeMillis() - AppSettings.getInstallationDate() > DateUtils.DAY_IN_MILLIS) {
            // The paid version dialog needs more than one day since installation, and it is marked
            // as notified right after show(), before the user picks a button.
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.payed_version_dialog_title))
                    .setMessage(getString(R.string.payed_version_dialog_message))
                    .setPositiveButton(getString(R.string.notification_dialog_yes),
                            new PayedVersionDialogListener(this))
                    .setNegativeButton(getString(R.string.notification_dialog_no),
                            new CloseDialogListener(this)).show();

            AppSettings.markPayedVersionNotified();
        } else if (!AppSettings.isRateAppNotification()
                && System.currentTimeMillis() - AppSettings.getInstallationDate() > AppSettings.getUsagePeriod() * DateUtils.DAY_IN_MILLIS) {
            // The rate dialog waits for the usage period in days; a period of 7, for example,
            // requires more than 7 × 86,400,000 ms since installation.
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.notification_rate_dialog_title))
                    .setMessage(getString(R.string.notification_rate_dialog_message))
                    .setPositiveButton(getString(R.string.notification_dialog_yes),
                            new ResetDataDialogListener(this))
                    .setNegativeButton(getString(R.string.notification_dialog_no),
                            new ClearDataDialogListener(this))
                    .setNeutralButton(getString(R.string.notification_rate_dialog_not_now),
                            new DismissDialogListener(this)).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppSettings.getInstance(this);
        // The pager page and the sort index are written through AppSettings, where onCreate reads
        // them back.
        AppSettings.setViewPagerItem(((ViewPager) findViewById(R.id.pager)).getCurrentItem());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            AppSettings.setActionBarItem(getActionBar().getSelectedNavigationIndex());
        }
    }
}
