/*
 * Rebuilds cookie strings from a nested bundle and installs them through a CookieBridge. Each
 * outer key is passed to the bridge as the URL and maps to an inner bundle. Each inner key becomes
 * a cookie name and maps to an attribute bundle: the value is under "fqt", an optional
 * epoch-millisecond expiry under "xUe", and a secure flag under "3GB". Each attribute bundle
 * becomes one string, the strings are grouped by outer key, and the bridge sets them all and then
 * flushes.
 */
package com.draratro.snei.np.android.sso.share.util;

import android.os.Bundle;

import com.draratro.snei.np.android.sso.share.web.CookieBridge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CookieRestorer {
    /**
     * Restores cookies from bundle.
     */
    public static void restore(final Bundle cookieJar,
                               final CookieBridge cookieBridge) {
        final Map<String, Collection<String>> cookies = new HashMap<>();

        // A null cookieJar throws here. Entries whose value is not a Bundle come back null from
        // getBundle and are skipped, just like missing ones.
        for (String key : cookieJar.keySet()) {
            final Bundle pathBundle = cookieJar.getBundle(key);
            if (pathBundle == null) {
                continue;
            }
            final Collection<String> pathCookies = new ArrayList<>();
            for (String path : pathBundle.keySet()) {
                final Bundle attrBundle = pathBundle.getBundle(path);
                if (attrBundle == null) {
                    continue;
                }
                // <cookie> := <path>=<fqt>[; expires=<date>][; secure]
                final StringBuilder cookieString = new StringBuilder();
                cookieString.append(path)
                        .append("=")
                        .append(attrBundle.getString("fqt"));
                // The -1 default means a missing key adds no expires attribute. Zero or negative
                // stored values are omitted the same way.
                final Long expiresEpoch =
                        attrBundle.getLong("xUe", -1L);
                if (expiresEpoch > 0) {
                    cookieString.append("; expires=")
                            .append(new Date(expiresEpoch).toGMTString());
                }
                if (attrBundle.getBoolean("3GB", false)) {
                    cookieString.append("; secure");
                }
                pathCookies.add(cookieString.toString());
            }
            // An outer key whose inner bundles produced no strings is left out, so the bridge
            // never receives an empty collection.
            if (pathCookies.size() > 0) {
                cookies.put(key, pathCookies);
            }
        }
        // Even when nothing was collected, the bridge ignores the empty map but the flush still
        // runs.
        cookieBridge.setCookies(cookies).flush();
    }
}
