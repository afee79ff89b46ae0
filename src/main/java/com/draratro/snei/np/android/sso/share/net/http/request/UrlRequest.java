package com.draratro.snei.np.android.sso.share.net.http.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to one URL: a GET, or a POST of form fields when any are added.
 */
public class UrlRequest {
    private final String url;
    private final Map<String, String> formFields = new LinkedHashMap<>();

    public UrlRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Adds a form field; a null value leaves the field out.
     */
    public UrlRequest addFormField(String name, String value) {
        if (value != null) {
            formFields.put(name, value);
        }
        return this;
    }

    public String getMethod() {
        return formFields.isEmpty() ? "GET" : "POST";
    }

    /**
     * The form fields as application/x-www-form-urlencoded text, or null for a GET.
     */
    public String getFormBody() {
        if (formFields.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : formFields.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
