package com.obnedor.android.oar.gui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnedor.android.oar.R;
import com.obnedor.android.uar.library.UsageFormatter;
import com.obnedor.android.uar.library.scan.model.AppInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds one list row. Both caches are static, keyed by package name and shared by every row.
 */
final class AppRowBinder {

    /**
     * Caches application icons.
     */
    private static Map iconCache = new HashMap();

    /**
     * Caches application time labels.
     */
    private static Map labelCache = new HashMap();

    /** View that needs to be bound. */
    private View view;
    
    /** Hold pattern to store widgets and avoid accesses to the XML file. */
    private ViewHolder holder;
    
    /**
     * Creates a new row binder.
     * 
     * @param newView
     *            layout view.
     */
    public AppRowBinder(final View newView) {
        view = newView;
        holder = new ViewHolder();
        holder.marker = view.findViewById(R.id.appMarkerView);
        holder.icon = (ImageView) view.findViewById(R.id.appImageView);
        holder.name = (TextView) view.findViewById(R.id.appNameTextView);
        holder.lastUse = (TextView) view.findViewById(R.id.appLastUseTextView);
        holder.ignore = (CheckBox) view.findViewById(R.id.ignoreCheckBox);
        holder.remove = (Button) view.findViewById(R.id.removeButton);
    }

    /**
     * Only labels are dropped; icons stay cached for as long as the class is loaded.
     */
    public static void clearCache() {
        labelCache = new HashMap();
    }

    /**
     * Binds only the last used date.
     * 
     * @param app
     *            application descriptor.
     */
    final void bindLastUse(final AppInfo app) {
        bindMarker(app);
        // A cached label is reused until clearCache, even if the usage values change in between.
        String lastUse = (String) labelCache.get(app.getPackageName());
        if (lastUse == null) {
            // The label depends on the usage period, the usage start time and the start of
            // tomorrow.
            lastUse = UsageFormatter.
                    formatLastUsage(AppListAdapter.appContext, app,
                            AppListAdapter.usagePeriod,
                            AppListAdapter.usageStartTime,
                            AppListAdapter.tomorrowMillis);
            labelCache.put(app.getPackageName(), lastUse);
        }
        holder.lastUse.setText(lastUse);
    }
    
    /**
     * Colors the item according usage period.
     * 
     * @param app
     *            application descriptor.
     */
    final void bindMarker(final AppInfo app) {
        // The marker is only changed for apps counted as unused; ignored ones get a separate
        // color.
        if (app.isUnusedFor(AppListAdapter.usagePeriod,
                AppListAdapter.usageStartTime)) {
            if (app.isIgnored()) {
                holder.marker.
                        setBackgroundResource(
                                R.color.app_marker_view_old_ignored);
                holder.marker.setVisibility(View.VISIBLE);
            } else {
                holder.marker.setBackgroundResource(R.color.app_marker_view_old);
                holder.marker.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds an {@link AppInfo} object with the view row.
     * 
     * @param app
     *            The app representation.
     * @return bound view.
     */
    public final View bind(final AppInfo app) {
        // Each package's icon is loaded once and then reused.
        Drawable icon = (Drawable) iconCache.get(app.getPackageName());
        if (icon == null) {
            icon = app.getIcon(AppListAdapter.appContext);
            iconCache.put(app.getPackageName(), icon);
        }
        holder.icon.setImageDrawable(icon);
        // The ignore checkbox below is checked when the app is not ignored. Its listener is
        // attached after the state is set, so binding does not write to the database.
        holder.name.setText(app.getLabel());     

        // Label check-box
        holder.ignore.setChecked(!app.isIgnored());

        // Binds last used part
        bindLastUse(app);

        // Avoids app launching for our application
        if (!app.getPackageName().
                equals(AppListAdapter.appContext.getApplicationInfo().packageName)) {
            // The row for this application's own package gets no launch listener.
            holder.icon.setOnClickListener(new LaunchAppClickListener(this, app));
        }

        // Binds check listener
        holder.ignore.setOnCheckedChangeListener(new IgnoreCheckListener(this, app));

        // Binds the "Uninstall" button
        holder.remove.setOnClickListener(new UninstallClickListener(this, app));

        // Always the view given to the constructor.
        return view;
    }
}
