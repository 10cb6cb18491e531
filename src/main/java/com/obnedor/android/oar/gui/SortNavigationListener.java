/*
 * Maps the action-bar sort drop-down position to the main activity's comparator and reloads the
 * app list with it.
 */
package com.obnedor.android.oar.gui;

import android.app.ActionBar;

import com.obnedor.android.uar.library.database.DateAscComparator;
import com.obnedor.android.uar.library.database.DateDescComparator;

final class SortNavigationListener implements ActionBar.OnNavigationListener {
    
    private MainActivity activity;

    SortNavigationListener(MainActivity activity){
        this.activity = activity;
    }
    
    @Override
    public final boolean onNavigationItemSelected(final int itemPosition, 
            final long itemId) {
        // Position 0 clears the comparator, and 1 and 2 pick ascending and descending date order;
        // any other position keeps the current comparator but still reloads.
        switch (itemPosition) {

        // No order
        case 0:
            activity.comparator = null;
            break;

        // Order by Date[ASC]
        case 1:
            activity.comparator = new DateAscComparator();
            break;

        // Order by Date[DESC]
        case 2:
            activity.comparator = new DateDescComparator();
            break;

        default:
            break;
        }

        activity.loadApps();

        // Returning true reports the selection as handled.
        return true;
    }
}
