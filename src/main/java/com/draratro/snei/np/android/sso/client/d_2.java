package com.draratro.snei.np.android.sso.client;

/**
 * Thrown by SsoEvents.create: An argument given to SsoEvents.create is invalid (no context, or no requirement).
 */
public class d_2 extends Exception {
    public d_2(String message) {
        super(message);
    }
}
