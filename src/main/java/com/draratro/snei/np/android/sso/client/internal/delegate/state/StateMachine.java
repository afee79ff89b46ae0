/*
 * Tracks the current session state for one DelegateHost and runs the state handlers' exit and
 * entry hooks on each change. One stateless handler per SessionState lives in a static table that
 * all machines share. A transition looks up the next handler there, calls onExit on the old one,
 * swaps, then calls onEnter on the new one with the same arguments.
 */
package com.draratro.snei.np.android.sso.client.internal.delegate.state;

import android.os.Bundle;

import com.draratro.snei.np.android.sso.client.internal.delegate.DelegateHost;
import com.draratro.snei.np.android.sso.client.internal.delegate.SessionState;

import java.util.HashMap;
import java.util.Map;

public class StateMachine {

    /**
     * Keyed by each handler's own getState(), so a SessionState with no registered handler maps to
     * null.
     */
    private static final Map<SessionState, StateHandler> states = new HashMap<SessionState, StateHandler>();

    static {
        StateHandler s;

        s = new SignedInState();
        states.put(s.getState(), s);
        s = new SignedOutState();
        states.put(s.getState(), s);
        s = new InvalidatedState();
        states.put(s.getState(), s);
        s = new DisposedState();
        states.put(s.getState(), s);
    }

    private StateHandler current;
    private final DelegateHost host;

    public StateMachine(final SessionState initialState, final DelegateHost host) {
        // An initialState missing from the table leaves current null, and getState or transitionTo
        // then throw NullPointerException.
        this.current = states.get(initialState);
        this.host = host;
    }

    /**
     * Package-private so handlers can reach the host from their hooks, as InvalidatedState and
     * SignedOutState do to notify events.
     */
    DelegateHost getHost() {
        return this.host;
    }

    public synchronized SessionState getState() {
        return this.current.getState();
    }

    /**
     * Synchronized, so each handler hook, including host notifications, runs while this machine's
     * monitor is held. Moving to the current state does nothing, so repeating a transition fires
     * no second event.
     */
    public synchronized void transitionTo(final SessionState newState, final Bundle args) {
        if (!this.current.getState().equals(newState)) {
            final StateHandler oldState = this.current;
            final StateHandler nextState = states.get(newState);
            oldState.onExit(this, nextState.getState(), args);
            this.current = nextState;
            nextState.onEnter(this, oldState.getState(), args);
        }
    }
}
