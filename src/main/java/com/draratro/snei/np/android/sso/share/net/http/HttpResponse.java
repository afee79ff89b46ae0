package com.draratro.snei.np.android.sso.share.net.http;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/**
 * A received HTTP response: status, headers and the whole body.
 */
public class HttpResponse {
    private final int statusCode;
    private final Map<String, List<String>> headers;
    private final byte[] body;
    private final long dateHeader;

    HttpResponse(int statusCode, Map<String, List<String>> headers, byte[] body, long dateHeader) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.body = body;
        this.dateHeader = dateHeader;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * The first value of the header (names compared without case), or null.
     */
    public String getHeader(String name) {
        if (headers != null) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name)
                        && e.getValue() != null && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
        }
        return null;
    }

    /**
     * The "Date" header in milliseconds since the epoch, or defaultValue when it is missing or
     * cannot be parsed.
     */
    public long getDateHeader(String name, long defaultValue) {
        if ("Date".equalsIgnoreCase(name)) {
            return dateHeader > 0 ? dateHeader : defaultValue;
        }
        String value = getHeader(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(
                    "EEE, dd MMM yyyy HH:mm:ss zzz", java.util.Locale.US);
            return format.parse(value).getTime();
        } catch (java.text.ParseException e) {
            return defaultValue;
        }
    }

    public byte[] getBody() {
        return body;
    }

    public String getBodyAsString() {
        return body == null ? "" : new String(body, Charset.forName("UTF-8"));
    }
}
