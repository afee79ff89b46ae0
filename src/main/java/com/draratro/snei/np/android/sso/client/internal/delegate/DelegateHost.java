package com.draratro.snei.np.android.sso.client.internal.delegate;

import android.os.Bundle;

import com.draratro.snei.np.android.sso.client.SsoEvents;

/**
 * The client that owns a StateMachine; state handlers report events to it.
 */
public interface DelegateHost {
    void notifyEvent(SsoEvents.SsoEvent event, Bundle params);
}
