/*
 * Dialog button handler that sends the user to the store listing for this app's own package, sets
 * the rate-app flag and cancels the dialog.
 */
package com.obnedor.android.oar.gui;

import android.content.DialogInterface;

import com.obnedor.android.oar.Utils;
import com.obnedor.android.uar.library.AppSettings;

final class ResetDataDialogListener implements DialogInterface.OnClickListener {
    
    private MainActivity activity;
    
    ResetDataDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Opens this application's store page, then records the rate prompt as notified.
        Utils.openStorePage(activity.getApplicationContext(),
                activity.getApplicationContext().getPackageName());
        // getInstance is called with the application context before the static
        // markRateAppNotified, and its result is not kept.
        AppSettings.getInstance(activity.getApplicationContext());
        AppSettings.markRateAppNotified();
        dialog.cancel();
    }
}
