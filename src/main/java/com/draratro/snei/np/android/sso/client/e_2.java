package com.draratro.snei.np.android.sso.client;

/**
 * Thrown by SsoEvents.create: None of the requested components can be used on this device.
 */
public class e_2 extends Exception {
    public e_2(String message) {
        super(message);
    }
}
