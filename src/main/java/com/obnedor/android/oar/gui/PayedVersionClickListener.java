package com.obnedor.android.oar.gui;

import android.support.v4.a.a;
import android.view.View;

import com.obnedor.android.oar.R;

/**
 * Click handler for the help screen; hands the payed_version string to a.a with the application
 * context.
 */
final class PayedVersionClickListener implements View.OnClickListener {

    private HelpActivity activity;
    
    PayedVersionClickListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        a.a(activity.getApplicationContext(),
                activity.getString(R.string.payed_version));
    }
}
