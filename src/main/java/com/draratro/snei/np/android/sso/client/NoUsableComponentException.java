package com.draratro.snei.np.android.sso.client;

/**
 * Thrown by SsoEvents.create: None of the requested components can be used on this device.
 */
public class NoUsableComponentException extends Exception {
    public NoUsableComponentException(String message) {
        super(message);
    }
}
