/*
 * Runs one blocking HTTP exchange at a time. execute opens the connection, applies the configured
 * TLS socket factory for HTTPS, sets timeouts and headers, and writes any form body. It then reads
 * the whole body, error or not, into an HttpResponse that the caller's handler turns into a
 * result. The last connection opened is kept so that close can disconnect it. Both methods lock
 * the client, so close waits for a running execute to return.
 */
package com.draratro.snei.np.android.sso.share.net.http;

import com.draratro.snei.np.android.sso.client.internal.registry.ClientRegistryHolder;
import com.draratro.snei.np.android.sso.share.net.http.request.UrlRequest;
import com.draratro.snei.np.android.sso.share.util.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Small HttpURLConnection wrapper for the library's own calls. HTTPS connections take their
 * socket factory from the TLS provider installed in ClientConfig (SslProviders.install).
 */
public class HttpClient {
    private final String userAgent;
    /**
     * Used as both the connect and the read timeout; the default is 30 seconds each.
     */
    private int timeoutMillis = 30000;
    /**
     * Set by each execute and left in place after it returns; only close clears it.
     */
    private HttpURLConnection connection = null;

    private HttpClient(String userAgent) {
        this.userAgent = userAgent;
    }

    public static HttpClient create(String userAgent) {
        return new HttpClient(userAgent);
    }

    public void setTimeout(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Sends the request and hands the complete response to the handler. Any status is passed on;
     * the handler decides what counts as an error.
     */
    public synchronized <T> T execute(UrlRequest request, ResponseHandler<T> handler) throws IOException {
        URL url = new URL(request.getUrl());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        connection = conn;
        if (conn instanceof HttpsURLConnection) {
            // The factory is looked up for each host; a null factory leaves the platform default
            // in place.
            SSLSocketFactory factory = ClientRegistryHolder.getConfig().getSslProvider().getSocketFactory(url.getHost());
            if (factory != null) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(factory);
            }
        }
        conn.setConnectTimeout(timeoutMillis);
        conn.setReadTimeout(timeoutMillis);
        // Redirects are not followed, so a 3xx status and its Location header reach the handler
        // unchanged.
        conn.setInstanceFollowRedirects(false);
        conn.setUseCaches(false);
        if (userAgent != null) {
            conn.setRequestProperty("User-Agent", userAgent);
        }
        String body = request.getFormBody();
        // This is POST whenever the request has at least one form field, which matches a non-null
        // body below.
        conn.setRequestMethod(request.getMethod());
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Not streamed: a streamed POST answered with 401 would throw instead of giving the status.
            byte[] bytes = body.getBytes("UTF-8");
            OutputStream out = conn.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                StreamUtils.closeQuietly(out);
            }
        }
        int status = conn.getResponseCode();
        // For status 400 and above, getInputStream throws, so the body comes from the error
        // stream. That stream may be null, and then the response body stays empty.
        InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        if (in != null) {
            try {
                StreamUtils.copy(in, buffer);
            } finally {
                StreamUtils.closeQuietly(in);
            }
        }
        // getHeaderFieldDate gives -1 when Date is missing or unparsable, and HttpResponse then
        // answers with the caller's default.
        HttpResponse response = new HttpResponse(status, conn.getHeaderFields(), buffer.toByteArray(),
                conn.getHeaderFieldDate("Date", -1));
        return handler.handleResponse(response);
    }

    public synchronized void close() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
