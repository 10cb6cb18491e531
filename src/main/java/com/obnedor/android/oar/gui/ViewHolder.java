/*
 * Plain holder for one list row's widgets, filled once by AppRowBinder so binding skips repeated
 * findViewById lookups.
 */
package com.obnedor.android.oar.gui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    View marker;
    
    ImageView icon;
    
    TextView name;
    
    TextView lastUse;
    
    CheckBox ignore;
    
    Button remove;
}
