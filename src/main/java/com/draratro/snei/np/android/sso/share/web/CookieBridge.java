/*
 * Wraps the WebView cookie store. It uses the legacy CookieSyncManager on API levels below 21 and
 * CookieManager.flush on 21 and above. setCookies writes every string of every collection under
 * its map key as the URL, and returns the bridge so a flush can be chained.
 */
package com.draratro.snei.np.android.sso.share.web;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.Collection;
import java.util.Map;

public class CookieBridge {
    private final CookieManager cookieManager;
    private final CookieSyncManager syncManager;

    public CookieBridge(Context context) {
        CookieSyncManager syncManager = null;
        // On older levels the sync manager is created and synced before CookieManager is fetched.
        // On 21 and above the field stays null.
        if (Build.VERSION.SDK_INT < 21) {
            syncManager = CookieSyncManager.createInstance(context);
            syncManager.sync();
        }
        this.syncManager = syncManager;
        cookieManager = CookieManager.getInstance();
    }

    public void flush() {
        // Branches on the same API check as the constructor, so syncManager is non-null whenever
        // it is used here.
        if (Build.VERSION.SDK_INT < 21) {
            syncManager.sync();
        } else {
            cookieManager.flush();
        }
    }

    public String getCookie(String url) {
        if (syncManager != null) {
            syncManager.sync();
        }
        return cookieManager.getCookie(url);
    }

    public String getCookieForUri(Uri uri) {
        return getCookie(uri.toString());
    }

    public CookieBridge setCookies(Map<String, ? extends Collection<String>> cookies) {
        // An empty map skips the sync and all writes. Null collections are skipped, while a null
        // map itself throws.
        if (cookies.size() > 0) {
            if (syncManager != null) {
                syncManager.sync();
            }
            for (Map.Entry<String, ? extends Collection<String>> e : cookies.entrySet()) {
                final Collection<String> vs = e.getValue();
                if (vs != null) {
                    for (String value : vs) {
                        cookieManager.setCookie(e.getKey(), value);
                    }
                }
            }
        }
        return this;
    }
}
