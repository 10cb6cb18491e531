package com.obnedor.android.oar.gui;

import android.content.DialogInterface;

import com.obnedor.android.oar.R;
import com.obnedor.android.oar.Utils;

final class PayedVersionDialogListener implements DialogInterface.OnClickListener {
    
    private MainActivity activity;
    
    PayedVersionDialogListener(MainActivity activity){
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Opens the store page of the payed_version package before the dialog is cancelled.
        Utils.openStorePage(activity.getApplicationContext(),
                activity.getString(R.string.payed_version));
        dialog.cancel();
    }
}
