/*
 * Names the four states a client's session can be in.
 */
package com.draratro.snei.np.android.sso.client.internal.delegate;

public enum SessionState {
    SignedIn,
    SignedOut,
    Invalidated,
    Disposed
}
