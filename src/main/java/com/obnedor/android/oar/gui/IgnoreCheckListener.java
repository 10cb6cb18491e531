/*
 * Persists a row's ignore check-box change: it flips the app's ignored flag, upserts the app in
 * the application database, broadcasts DATABASE_CHANGED and recolours the row marker.
 */
package com.obnedor.android.oar.gui;

import android.content.Intent;
import android.widget.CompoundButton;

import com.obnedor.android.uar.library.database.ApplicationDatabase;
import com.obnedor.android.uar.library.scan.model.AppInfo;

final class IgnoreCheckListener implements CompoundButton.OnCheckedChangeListener {

    private AppInfo app;

    private AppRowBinder row;
    
    public IgnoreCheckListener(AppRowBinder row, AppInfo app) {
        this.row = row;
        this.app = app;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        // The box is shown checked when the app is not ignored (see AppRowBinder.bind), so the
        // stored flag is the inverse of isChecked.
        app.setIgnored(!isChecked);
        ApplicationDatabase database = ApplicationDatabase
                .getInstance(AppListAdapter.appContext);
        database.upsert(app);

        // Broadcast
        Intent i = new Intent("com.obnedor.android.uar.library.action.DATABASE_CHANGED");
        AppListAdapter.appContext.sendBroadcast(i);

        // Refreshes the row
        row.bindMarker(app);
    }
}
