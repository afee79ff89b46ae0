package com.draratro.snei.np.android.sso.share.net.http;

import java.io.IOException;

/**
 * An HTTP exchange that completed but whose answer cannot be used.
 */
public class HttpException extends IOException {
    private final int statusCode;

    public HttpException(String message) {
        this(message, -1);
    }

    public HttpException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    /**
     * The HTTP status of the answer, or -1 when no status applies.
     */
    public int getStatusCode() {
        return statusCode;
    }
}
