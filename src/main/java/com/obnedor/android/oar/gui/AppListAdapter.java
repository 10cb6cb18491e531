package com.obnedor.android.oar.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obnedor.android.oar.R;
import com.obnedor.android.uar.library.AppSettings;
import com.obnedor.android.uar.library.database.Filter;
import com.obnedor.android.uar.library.scan.model.AppInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Shows only the apps accepted by the filter; a list position maps to a source index through
 * filteredIndexes. The static fields are shared with the row binders and click listeners.
 */
public final class AppListAdapter extends BaseAdapter {

    /** Application context. */
    static Context appContext;

    /** Usage period, stored in memory for performance purposes. */
    static int usagePeriod;

    /** Application usage reference timestamp. */
    static long usageStartTime;

    /** Package name of the application selected for removal. */
    static String selectedPackage;

    /** Data filter. */
    private Filter filter;

    /** Source data. */
    private List apps;

    /** Indexes of the elements that need to be shown. */
    private List filteredIndexes;

    static {
        // Runs once, when the class is first loaded; call loadUsageValues again after the settings
        // change.
        loadUsageValues();
    }

    /** Reloads the usage settings into memory. */
    public static void loadUsageValues() {
        // Called for its effect before the static getters below; its result is not used.
        AppSettings.getInstance(appContext);
        usagePeriod = AppSettings.getUsagePeriod();
        usageStartTime = AppSettings.getInstallationDate();
    }

    /**
     * Timestamp of the start of tomorrow.
     */
    static long tomorrowMillis;
    static {
        // Start of tomorrow in the device time zone, computed once at class load. Any moment on
        // day D gives day D+1 at 00:00.
        Calendar today = new GregorianCalendar();
        // The year, month and day constructor drops the time of day, and add rolls over month and
        // year ends, so the last day of December becomes January 1.
        Calendar tomorrow = new GregorianCalendar(today.get(Calendar.YEAR),
                today.get(Calendar.MONTH), today.get(Calendar.DATE));
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrowMillis = tomorrow.getTimeInMillis();
    }
    
    /**
     * Creates an adapter.
     * 
     * @param context
     *            The application context.
     * @param sourceList
     *            The custom data.
     * @param customFilter
     *            The custom filter (if null, no filtering is done).
     */
    public AppListAdapter(final Context context, final List sourceList,
            final Filter customFilter) {
        appContext = context;
        apps = sourceList;
        filter = customFilter;
        applyFilter();
    }

    /**
     * Rebuilds the position-to-index map. For 5 apps where the filter matches only 1 and 3,
     * filteredIndexes is [1, 3], and position 1 shows source index 3. A null list leaves
     * filteredIndexes as it was.
     */
    private void applyFilter() {
        if (apps != null) {
            filteredIndexes = new ArrayList();

            // There is no filter set
            if (filter == null) {
                for (int i = 0; i < apps.size(); i++) {
                    filteredIndexes.add(Integer.valueOf(i));
                }
            } else {
                // Applies the given filter
                for (int i = 0; i < apps.size(); i++) {
                    if (filter.matches((AppInfo) apps.get(i))) {
                        filteredIndexes.add(Integer.valueOf(i));
                    }
                }
            }
        }
    }

    /**
     * Only stores the filter; it is applied at the next applyFilter, which runs from setApps.
     */
    public final void setFilter(final Filter customFilter) {
        filter = customFilter;
    }

    public final void setApps(final List sourceList) {
        apps = sourceList;
        applyFilter();

        // Assures the row binders won't store old versions of labels
        AppRowBinder.clearCache();
    }

    @Override
    public final int getCount() {
        // 0 when no list has ever been given.
        return filteredIndexes == null ? 0 : filteredIndexes.size();
    }

    @Override
    public final Object getItem(final int position) {
        return apps.get(((Integer) filteredIndexes.get(position)).intValue());
    }

    @Override
    public final long getItemId(final int position) {
        return ((AppInfo) apps.get(((Integer) filteredIndexes.get(position)).
                intValue())).getId();
    }

    @Override
    public final View getView(final int position,
            final View convertView, final ViewGroup parentView) {
        View newView;
        LayoutInflater layoutInflater = (LayoutInflater) appContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Each row is inflated and bound from scratch; icons and labels come from AppRowBinder's
        // static caches.
        newView = layoutInflater.inflate(R.layout.app_info_list_item, parentView,
                false);
        AppRowBinder binder = new AppRowBinder(newView);

        // Evaluate the app index (considering filtering)
        int itemIndex = ((Integer) filteredIndexes.get(position)).intValue();
        AppInfo appInfo = (AppInfo) apps.get(itemIndex);

        return binder.bind(appInfo);
    }
}
