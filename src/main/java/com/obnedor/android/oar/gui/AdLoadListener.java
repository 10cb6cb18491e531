/*
 * Handles ad-arrival callbacks for the main activity by calling a() on its adView.
 */
package com.obnedor.android.oar.gui;

import com.google.ads.Ad;
import com.google.ads.AdListener;

final class AdLoadListener implements AdListener {
    
    private MainActivity activity;
    
    AdLoadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceiveAd(Ad ad) {
        // Reference comparison: any Ad other than activity.adView itself is ignored and a() is not
        // called.
        if(ad == activity.adView) {
            activity.adView.a();
        }
    }
}
