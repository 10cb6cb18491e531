package com.google.ads;

/**
 * Replacement for the ads SDK's checked exception, thrown for data that can't be decoded or
 * decrypted.
 */
public class G extends Exception {

    public G() {
    }

    public G(Throwable cause) {
        super(cause);
    }
}
