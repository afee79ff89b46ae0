/*
 * Handler for the Invalidated session state that, on every entry, tells the host
 * INSTANCE_INVALIDATED. It passes a fresh copy of the bundle stored under "D7o" in the transition
 * arguments, or an empty bundle when either is absent.
 */
package com.draratro.snei.np.android.sso.client.internal.delegate.state;

import android.os.Bundle;

import com.draratro.snei.np.android.sso.client.SsoEvents;
import com.draratro.snei.np.android.sso.client.internal.delegate.SessionState;

public class InvalidatedState implements StateHandler {

    @Override
    public SessionState getState() {
        return SessionState.Invalidated;
    }

    @Override
    public void onEnter(final StateMachine stateMachine, final SessionState oldState, final Bundle arg) {
        final Bundle params = new Bundle();
        if (arg != null) {
            final Bundle fromArgs = arg.getBundle("D7o");
            if (fromArgs != null) {
                params.putAll(fromArgs);
            }
        }

        stateMachine.getHost().notifyEvent(SsoEvents.SsoEvent.INSTANCE_INVALIDATED, params);
    }

    @Override
    public void onExit(final StateMachine stateMachine, final SessionState newState, final Bundle arg) {
        // Nothing to do.
    }
}
