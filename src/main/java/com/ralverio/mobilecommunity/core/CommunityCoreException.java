/*
 * Checked exception holding an integer error code and, from the two-argument constructor, an error
 * body string; the one-argument form leaves the body null.
 */
package com.ralverio.mobilecommunity.core;

import lombok.Getter;
import lombok.ToString;

@ToString
public class CommunityCoreException extends Exception {
    @Getter
    private final int errorCode;
    @Getter
    private final String errorBodyString;

    public CommunityCoreException(final int errorCode) {
        this.errorCode = errorCode;
        this.errorBodyString = null;
    }

    public CommunityCoreException(final int errorCode, final String errorBodyString) {
        this.errorCode = errorCode;
        this.errorBodyString = errorBodyString;
    }
}
