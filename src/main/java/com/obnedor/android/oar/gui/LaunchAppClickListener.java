package com.obnedor.android.oar.gui;

import android.content.Intent;
import android.view.View;

import com.obnedor.android.uar.library.database.ApplicationDatabase;
import com.obnedor.android.uar.library.scan.model.AppInfo;

import java.sql.Date;

/**
 * Handles the action of launching another application through the icon
 * clicking.
 */
final class LaunchAppClickListener implements View.OnClickListener {

    /** Corresponding started application. */
    private AppInfo app;
    
    /** Corresponding row in the collection of installed applications. */
    private AppRowBinder row;

    /**
     * Binds the icon of the application with the onClickListener.
     * 
     * @param row
     *            is the app row related to this application.
     * @param app
     *            is the app.
     */
    public LaunchAppClickListener(final AppRowBinder row, final AppInfo app) {
        this.row = row;
        this.app = app;
    }

    /**
     * The last-used date is stamped and stored before launching.
     */
    @Override
    public final void onClick(final View v) {
        // Updates the last started date
        app.setLastUsed(new Date(System.currentTimeMillis()));
        ApplicationDatabase database = ApplicationDatabase
                .getInstance(AppListAdapter.appContext);
        database.upsert(app);

        // Effectively launches the target
        Intent intent = AppListAdapter.appContext.getPackageManager()
                .getLaunchIntentForPackage(app.getPackageName());
        // getLaunchIntentForPackage returns null for packages with no launcher activity. Then
        // nothing is started, but the new date is still stored and shown.
        if (intent != null) {
            AppListAdapter.appContext.startActivity(intent);
        }

        // Refreshes the row
        row.bindLastUse(app);
    }
}
