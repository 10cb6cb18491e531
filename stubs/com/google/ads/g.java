package com.google.ads;

import android.app.Activity;

/**
 * Stand-in for the ads SDK: the ad view. No network is used and no ad is shown; a request is
 * answered at once through the listener with this view, as when an ad is served.
 */
public class g implements android.support.v4.b.f {

    private b_2 listener;

    public g(Activity activity, String adUnitId) {
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    public void a(c_2 request) {
        if (listener != null) {
            listener.a(this);
        }
    }

    /** Nothing to show. */
    public void a() {
    }
}
