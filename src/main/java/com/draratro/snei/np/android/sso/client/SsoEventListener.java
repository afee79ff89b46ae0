package com.draratro.snei.np.android.sso.client;

import android.os.Bundle;

/**
 * Listener for client events (instance invalidated, account signed out), called on the handler
 * given to SsoEvents.create, or on the main thread.
 */
public interface SsoEventListener {
    void onSsoEvent(SsoEvents.SsoEvent event, Bundle extras);
}
