package com.obnedor.android.oar.gui;

import android.content.DialogInterface;
import android.support.v4.a.a;

import com.obnedor.android.uar.library.AppSettings;

final class ResetDataDialogListener implements DialogInterface.OnClickListener {
    
    private MainActivity activity;
    
    ResetDataDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Passes this application's package name to a.a, then records the rate prompt as notified.
        a.a(activity.getApplicationContext(),
                activity.getApplicationContext().getPackageName());
        // Sets up the instance before the static call below.
        AppSettings.getInstance(activity.getApplicationContext());
        AppSettings.markRateAppNotified();
        dialog.cancel();
    }
}
