/*
 * Handler for the SignedOut session state. On entry it raises ACCOUNT_SIGNED_OUT only when the
 * transition arguments carry true under "qOm", passing a copy of the "D7o" bundle or an empty one.
 */
package com.draratro.snei.np.android.sso.client.internal.delegate.state;

import android.os.Bundle;

import com.draratro.snei.np.android.sso.client.SsoEvents;
import com.draratro.snei.np.android.sso.client.internal.delegate.SessionState;

public class SignedOutState implements StateHandler {

    @Override
    public SessionState getState() {
        return SessionState.SignedOut;
    }

    @Override
    public void onEnter(final StateMachine stateMachine, final SessionState oldState, final Bundle arg) {
        // A null arg or a missing "qOm" key, which getBoolean reads as false, enters the state
        // without notifying the host.
        if ((arg != null) && arg.getBoolean("qOm")) {
            final Bundle params = new Bundle();
            final Bundle fromArgs = arg.getBundle("D7o");
            if (fromArgs != null) {
                params.putAll(fromArgs);
            }

            stateMachine.getHost().notifyEvent(SsoEvents.SsoEvent.ACCOUNT_SIGNED_OUT, params);
        }
    }

    @Override
    public void onExit(final StateMachine stateMachine, final SessionState newState, final Bundle arg) {
        // Nothing to do.
    }
}
