/*
 * Preference screen built from R.xml.preferences that keeps the summaries for the usage period and
 * notifications time in step with AppSettings. Between onResume and onPause it listens on the
 * default SharedPreferences, so onSharedPreferenceChanged refreshes the matching summary when
 * either key changes. onPause drops the listener and asks ScheduleBroadcastReceiver to reschedule
 * notifications, and the static onForeground flag mirrors the resumed state.
 */
package com.obnedor.android.oar.gui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.obnedor.android.oar.R;
import com.obnedor.android.oar.Utils;
import com.obnedor.android.uar.library.AppSettings;
import com.obnedor.android.uar.library.services.ScheduleBroadcastReceiver;

/**
 * Allows the user to alter the settings for the application, such as usage
 * threshold, notification time, etc.
 */
public class SettingsActivity extends PreferenceActivity implements
                                                         SharedPreferences.OnSharedPreferenceChangeListener {
    
    /** Connects to the common set of application settings. */
    private AppSettings usageSettings;
    
    /** Preference for selecting the usage period. */
    private Preference usagePeriodPreference;

    /** Preference for selecting the time to display notifications. */
    private Preference notificationsTimePreference;

    /** Whether this screen is resumed; NotificationService reads it by reflection. */
    private static boolean onForeground;

    public static boolean isOnForeground() {
        return onForeground;
    }

    /**
     * Starts the activity.
     * 
     * @param context
     *            the caller context.
     */
    static void launch(final Context context) {
        // Rejects a null context up front with an explicit message.
        if (context == null) {
            throw new NullPointerException("The context should not be null.");
        }
        
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);
        setContentView(R.layout.activity_settings);
        Utils.checkLayout(this);
        
        // getActionBar exists only from Honeycomb on, so older devices get no Up arrow;
        // android.R.id.home is handled in onOptionsItemSelected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        
        usageSettings = AppSettings.getInstance(this);
        // If either key is missing from the preferences XML, findPreference returns null and the
        // setSummary calls in onResume would throw.
        usagePeriodPreference =
                findPreference("applicationUsagePeriod");
        notificationsTimePreference =
                findPreference("notificationsTime");
        
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        
        // The Up arrow just finishes this screen, returning to the previous activity on the back
        // stack.
        case android.R.id.home:
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    
    @Override
    public void onPause() {
        super.onPause();
        onForeground = false;
        
     // Unregister callback on preferences change
        SharedPreferences prefs = PreferenceManager.
                getDefaultSharedPreferences(this);
        // This pairs with the registration in onResume, so summaries update only while the screen
        // is visible; leaving it then reschedules notifications with the chosen settings.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
     
        // Re-thinks scheduled notifications
        ScheduleBroadcastReceiver.scheduleNotification(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        onForeground = true;
     
        // Registers callback on preferences change
        SharedPreferences prefs = PreferenceManager.
                getDefaultSharedPreferences(this);
        // Registering on each resume, together with setting both summaries below, covers changes
        // made while the screen was paused and the listener was off.
        prefs.registerOnSharedPreferenceChangeListener(this);
    
        // Initializes summaries
        usagePeriodPreference.setSummary(usageSettings.getUsageSummary());
        notificationsTimePreference.setSummary(
                usageSettings.getNotificationsTimeText());
    }
    
    @Override
    public void onSharedPreferenceChanged(final SharedPreferences prefs,
            final String key) {
        // Only these two keys have summaries here; changes to any other preference leave the
        // screen untouched.
        if (key.equals("applicationUsagePeriod")) {
            usagePeriodPreference.setSummary(usageSettings.getUsageSummary());
        } else if (key.equals("notificationsTime")) {
            notificationsTimePreference.setSummary(
                    usageSettings.getNotificationsTimeText());
        }
    }
    
}
