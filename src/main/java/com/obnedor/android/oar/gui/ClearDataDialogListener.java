/*
 * Dialog button handler that records the rate-app prompt as already notified in AppSettings, then
 * cancels the dialog.
 */
package com.obnedor.android.oar.gui;

import android.content.DialogInterface;

import com.obnedor.android.uar.library.AppSettings;

final class ClearDataDialogListener implements DialogInterface.OnClickListener {
    
    private MainActivity activity;
    
    ClearDataDialogListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // getInstance runs with the application context before the static markRateAppNotified
        // call; its result is not kept.
        AppSettings.getInstance(activity.getApplicationContext());
        AppSettings.markRateAppNotified();
        dialog.cancel();
    }
}
