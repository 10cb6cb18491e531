package com.google.ads;

import android.util.Base64;

/**
 * Replacement for the ads SDK's Base64 decoder, handing on to the platform's Base64.
 */
public final class Base64Decoder {

    /** The bytes that the Base64 text encodes; DecodingException for text that is not Base64. */
    public static byte[] decode(String encoded) throws DecodingException {
        try {
            return Base64.decode(encoded, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new DecodingException(e);
        }
    }
}
