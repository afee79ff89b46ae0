package com.draratro.snei.np.android.sso.client;

/**
 * Thrown by SsoEvents.create: An argument given to SsoEvents.create is invalid (no context, or no requirement).
 */
public class InvalidArgumentException extends Exception {
    public InvalidArgumentException(String message) {
        super(message);
    }
}
