package com.google.ads;

/**
 * Stand-in for the ads SDK: the listener told when an ad is loaded. No network is used and no
 * ad is shown.
 */
public interface b_2 {
    void a(android.support.v4.b.f ad);
}
