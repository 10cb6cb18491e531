/*
 * Dialog button handler that only cancels the clicked dialog, whichever button it is attached to.
 */
package com.obnedor.android.oar.gui;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    
    CancelDialogListener(MainActivity activity){
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
