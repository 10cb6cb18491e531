package com.obnedor.android.oar.gui;

import com.google.ads.b_2;

final class AdLoadListener implements b_2 {
    
    private MainActivity activity;
    
    AdLoadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(android.support.v4.b.f ad) {
        // Reacts only when the callback is for the activity's own adView.
        if(ad == activity.adView) {
            activity.adView.a();
        }
    }
}
