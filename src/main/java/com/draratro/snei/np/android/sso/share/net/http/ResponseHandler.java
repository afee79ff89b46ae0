package com.draratro.snei.np.android.sso.share.net.http;

/**
 * Turns a received response into the caller's result.
 */
public interface ResponseHandler<T> {
    T handleResponse(HttpResponse response) throws HttpException;
}
