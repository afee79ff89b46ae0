/*
 * Handler for the Disposed session state; entering and leaving it has no side effects, so a move
 * into or out of Disposed raises no host event.
 */
package com.draratro.snei.np.android.sso.client.internal.delegate.state;

import android.os.Bundle;

import com.draratro.snei.np.android.sso.client.internal.delegate.SessionState;

public class DisposedState implements StateHandler {

    @Override
    public SessionState getState() {
        return SessionState.Disposed;
    }

    @Override
    public void onEnter(final StateMachine stateMachine, final SessionState oldState, final Bundle arg) {
        // Nothing to do.
    }

    @Override
    public void onExit(final StateMachine stateMachine, final SessionState newState, final Bundle arg) {
        // Nothing to do.
    }
}
