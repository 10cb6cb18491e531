package com.obnedor.android.oar.gui;

import android.view.View;

import com.obnedor.android.oar.R;
import com.obnedor.android.oar.Utils;

/**
 * Click handler for the help screen; opens the store page of the payed_version package.
 */
final class PayedVersionClickListener implements View.OnClickListener {

    private HelpActivity activity;
    
    PayedVersionClickListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        Utils.openStorePage(activity.getApplicationContext(),
                activity.getString(R.string.payed_version));
    }
}
