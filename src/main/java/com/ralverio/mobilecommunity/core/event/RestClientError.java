/*
 * Wraps a single integer error code from a REST client failure, fixed at construction and shown by
 * getErrorCode and toString.
 */
package com.ralverio.mobilecommunity.core.event;

public class RestClientError {
    private final int errorCode;

    public RestClientError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "RestClientError(errorCode=" + getErrorCode() + ")";
    }
}
