package com.obnedor.android.oar.gui;

import android.os.AsyncTask;

import com.obnedor.android.uar.library.database.ApplicationDatabase;

import java.util.Collections;

final class SortTask extends AsyncTask{
    
    private MainActivity activity;

    SortTask(MainActivity activity){
        this.activity = activity;
    }
    
    @Override
    protected final Object doInBackground(final Object... params) {

        final ApplicationDatabase database = ApplicationDatabase
                .getInstance(activity);
        // Loads and sorts on the background thread. A null comparator makes Collections.sort use
        // natural ordering. The listeners get the list afterwards on the UI thread.
        activity.apps = database.getAllList();
        Collections.sort(activity.apps, activity.comparator);
        
        return null;
    }
    
    @Override
    protected final void onPostExecute(final Object result) {
        MainActivity.notifyListeners(activity);
    }
    
}
