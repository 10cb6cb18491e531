package com.obnedor.android.oar.gui;

import android.os.AsyncTask;

import com.obnedor.android.uar.library.scan.AppScanner;
import com.obnedor.android.uar.library.database.ApplicationDatabase;

/**
 * Syncs installed apps off the UI thread, then reloads the list on it.
 */
final class DatabaseUpdateTask extends AsyncTask {
    
    private MainActivity activity;

    DatabaseUpdateTask(MainActivity activity){
        this.activity = activity;
    }
    
    
    @Override
    protected final Object doInBackground(final Object... params) {
        // Scans for the installed applications
        new AppScanner(ApplicationDatabase
                .getInstance(activity))
                .syncInstalledApps();
        
        return null;
    }
    
    @Override
    protected final void onPostExecute(final Object result) {
        // The list is reloaded now, and marked to be reloaded again at each resume.
        activity.loadApps();
        MainActivity.requestReload(activity, true);
    }
}
