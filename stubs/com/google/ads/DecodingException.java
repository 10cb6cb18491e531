package com.google.ads;

/**
 * Replacement for the ads SDK's checked exception, thrown for data that can't be decoded or
 * decrypted.
 */
public class DecodingException extends Exception {

    public DecodingException() {
    }

    public DecodingException(Throwable cause) {
        super(cause);
    }
}
