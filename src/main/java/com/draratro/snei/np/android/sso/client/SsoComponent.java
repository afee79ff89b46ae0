package com.draratro.snei.np.android.sso.client;

/**
 * Ways the client can sign in: through the companion account app's bound service, or through the
 * in-app web sign-in page.
 */
public enum SsoComponent {
    SSO_SERVICE,
    INAPP_WEBVIEW
}
