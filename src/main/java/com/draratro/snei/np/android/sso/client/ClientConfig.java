package com.draratro.snei.np.android.sso.client;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Process-wide settings of the SSO client: the server environment, the TLS provider of the
 * library's HTTPS calls, the sign-in server and the activity that runs the web sign-in.
 * <p>
 * The sign-in server is a setting: load(Context) reads it from the app's string resources
 * ("sso_server_url_&lt;environment&gt;", else "sso_server_url") unless a setter has set it, and the
 * web sign-in activity from "sso_web_auth_activity". Endpoints below the server URL:
 * <ul>
 * <li>authorize (GET, web page): response_type=code, client_id, redirect_uri, scope,
 * service_entity and the caller's options; ends by redirecting to redirect_uri?code=..., or to
 * sneiprls://error?code=N / sneiprls://close.</li>
 * <li>token (POST form): grant_type=authorization_code with code and redirect_uri, or
 * grant_type=refresh_token with refresh_token; client_id/client_secret when known. Answers JSON
 * {access_token, refresh_token, expires_in[, cookies]}.</li>
 * <li>revoke (POST form): token, client_id. Any 2xx answer is success.</li>
 * </ul>
 */
public class ClientConfig {
    public static final String RES_SERVER_URL = "sso_server_url";
    public static final String RES_WEB_AUTH_ACTIVITY = "sso_web_auth_activity";

    private String environment = "np";
    private SslProvider sslProvider = SslProviders.getDefault();
    private String serverUrl = null;
    private String webAuthActivity = null;

    /**
     * Fills the settings not set yet from the app's string resources.
     */
    public synchronized void load(Context context) {
        if (TextUtils.isEmpty(serverUrl)) {
            String url = readString(context, RES_SERVER_URL + "_" + environment.replace('-', '_'));
            serverUrl = url != null ? url : readString(context, RES_SERVER_URL);
        }
        if (TextUtils.isEmpty(webAuthActivity)) {
            webAuthActivity = readString(context, RES_WEB_AUTH_ACTIVITY);
        }
    }

    private static String readString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id == 0) {
            return null;
        }
        String value = context.getString(id);
        return TextUtils.isEmpty(value) ? null : value;
    }

    public synchronized String getEnvironment() {
        return environment;
    }

    /**
     * Changing the environment drops a server URL read for the previous one.
     */
    public synchronized void setEnvironment(String environment) {
        if (environment != null && !environment.equals(this.environment)) {
            this.environment = environment;
            this.serverUrl = null;
        }
    }

    public synchronized SslProvider getSslProvider() {
        return sslProvider;
    }

    public synchronized void setSslProvider(SslProvider sslProvider) {
        this.sslProvider = sslProvider;
    }

    public synchronized String getServerUrl() {
        return serverUrl;
    }

    public synchronized void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public synchronized String getWebAuthActivity() {
        return webAuthActivity;
    }

    public synchronized void setWebAuthActivity(String webAuthActivity) {
        this.webAuthActivity = webAuthActivity;
    }

    public String getAuthorizeUrl() {
        return endpoint("authorize");
    }

    public String getTokenUrl() {
        return endpoint("token");
    }

    public String getRevokeUrl() {
        return endpoint("revoke");
    }

    private synchronized String endpoint(String name) {
        if (TextUtils.isEmpty(serverUrl)) {
            return null;
        }
        return serverUrl.endsWith("/") ? serverUrl + name : serverUrl + "/" + name;
    }

    /**
     * True when uri is on the configured sign-in server (same scheme and authority), so the web
     * sign-in may load it.
     */
    public synchronized boolean isSignInUri(Uri uri) {
        if (uri == null || TextUtils.isEmpty(serverUrl)) {
            return false;
        }
        Uri server = Uri.parse(serverUrl);
        return server.getScheme() != null && server.getScheme().equalsIgnoreCase(uri.getScheme())
                && server.getAuthority() != null && server.getAuthority().equalsIgnoreCase(uri.getAuthority());
    }
}
