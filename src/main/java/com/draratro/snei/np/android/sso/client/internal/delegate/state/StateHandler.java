/*
 * Contract for one session state, which names the state it handles and reacts when StateMachine
 * moves into or out of it.
 */
package com.draratro.snei.np.android.sso.client.internal.delegate.state;

import android.os.Bundle;

import com.draratro.snei.np.android.sso.client.internal.delegate.SessionState;

public interface StateHandler {
	SessionState getState();
	
	void onEnter(StateMachine stateMachine, SessionState oldState, Bundle states);

	void onExit(StateMachine stateMachine, SessionState newState, Bundle states);
}
