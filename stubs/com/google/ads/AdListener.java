/*
 * Only onReceiveAd here; the SDK's listener also reports failed loads.
 */
package com.google.ads;

/**
 * Stand-in for the ads SDK: the listener told when an ad is loaded. No network is used and no
 * ad is shown.
 */
public interface AdListener {
    void onReceiveAd(Ad ad);
}
