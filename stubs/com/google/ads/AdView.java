package com.google.ads;

import android.app.Activity;

/**
 * Stand-in for the ads SDK: the ad view. No network is used and no ad is shown; a request is
 * answered at once through the listener with this view, as when an ad is served.
 */
public class AdView implements Ad {

    private AdListener listener;

    /**
     * Both arguments are ignored; the SDK's constructor also takes an ad size.
     */
    public AdView(Activity activity, String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The request is ignored and no failure is ever reported, unlike the SDK, where a load can
     * fail.
     */
    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onReceiveAd(this);
        }
    }

    /** Nothing to show. */
    public void a() {
    }
}
