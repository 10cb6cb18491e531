package android.support.v4.b;

/**
 * Stand-in for the ads SDK: an ad. No network is used and no ad is shown.
 */
public interface f {
}
