package com.google.ads;

/**
 * Stand-in for the ads SDK: an ad. No network is used and no ad is shown.
 */
public interface Ad {
}
