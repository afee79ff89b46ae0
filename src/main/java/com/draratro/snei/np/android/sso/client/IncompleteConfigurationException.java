package com.draratro.snei.np.android.sso.client;

/**
 * Thrown by SsoEvents.create: The client configuration is incomplete: no sign-in server is set (string resource sso_server_url).
 */
public class IncompleteConfigurationException extends Exception {
    public IncompleteConfigurationException(String message) {
        super(message);
    }
}
