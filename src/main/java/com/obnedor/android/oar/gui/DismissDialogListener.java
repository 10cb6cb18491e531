/*
 * Dialog button handler that cancels the clicked dialog regardless of the button, keeping no
 * reference to the activity.
 */
package com.obnedor.android.oar.gui;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    
    DismissDialogListener(MainActivity activity){
    }
    
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
