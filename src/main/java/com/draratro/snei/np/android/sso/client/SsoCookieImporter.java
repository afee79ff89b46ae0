package com.draratro.snei.np.android.sso.client;

import android.content.Context;
import android.os.Bundle;

import com.draratro.snei.np.android.sso.share.util.CookieRestorer;
import com.draratro.snei.np.android.sso.share.web.CookieBridge;

/**
 * Keeps what a sign-in result carries for the app's web pages: the SSO cookies under
 * {@link #KEY_COOKIES} (url -> {cookie name -> {"fqt": value, "xUe": expiry ms, "3GB": secure}})
 * are put into the WebView cookie store, so pages opened later are signed in.
 */
public class SsoCookieImporter {
    public static final String KEY_COOKIES = "cookieJar";

    private final Context context;

    public SsoCookieImporter(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void importFrom(Bundle result) {
        if (result == null) {
            return;
        }
        Bundle cookieJar = result.getBundle(KEY_COOKIES);
        if (cookieJar != null) {
            CookieRestorer.restore(cookieJar, new CookieBridge(context));
        }
    }
}
