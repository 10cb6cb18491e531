package com.google.ads;

import android.util.Base64;

/**
 * Replacement for the ads SDK's Base64 decoder, handing on to the platform's Base64.
 */
public final class I {

    /** The bytes that the Base64 text encodes; G for text that is not Base64. */
    public static byte[] a(String encoded) throws G {
        try {
            return Base64.decode(encoded, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new G(e);
        }
    }
}
