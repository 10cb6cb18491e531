/*
 * Reloads the main activity's app list whenever an UPDATE_UI or DATABASE_CHANGED broadcast
 * arrives; any other action is ignored.
 */
package com.obnedor.android.oar.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class UsageUpdateReceiver extends BroadcastReceiver {
    
    private MainActivity activity;

    UsageUpdateReceiver(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onReceive(final Context context, final Intent intent) {

        final String action = intent.getAction();

        // DATABASE_CHANGED is the action IgnoreCheckListener broadcasts after upserting an app, so
        // toggling ignore reloads the list.
        if (action.equals("com.obnedor.android.uar.action.UPDATE_UI")
                || action.equals("com.obnedor.android.uar.library.action.DATABASE_CHANGED")) {
            activity.loadApps();
        }
    }

}
