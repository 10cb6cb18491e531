package com.obnedor.android.oar.gui;

import android.content.DialogInterface;
import android.support.v4.a.a;

import com.obnedor.android.oar.R;

final class PayedVersionDialogListener implements DialogInterface.OnClickListener {
    
    private MainActivity activity;
    
    PayedVersionDialogListener(MainActivity activity){
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Hands the payed_version string to a.a before the dialog is cancelled.
        a.a(activity.getApplicationContext(),
                activity.getString(R.string.payed_version));
        dialog.cancel();
    }
}
