package com.ralverio.mobilecommunity;

/**
 * Stands where the app de-scrambles the strings it hides in its code. The hidden strings are not
 * decoded here: every call fails, so a caller that needs one goes without it (AesDecryptor then
 * decrypts nothing, and the SSO client id and secret stay unknown).
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(String scrambled) {
        throw new UnsupportedOperationException("hidden string is not decoded");
    }
}
