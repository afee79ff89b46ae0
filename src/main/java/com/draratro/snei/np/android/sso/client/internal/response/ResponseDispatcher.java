/*
 * Holds at most one pending ResponseCallback in a lazily created singleton and gives it one
 * result. register first sends any earlier callback an empty error bundle and then replaces it.
 * deliverSuccess sends code -1 and deliverError sends 0, and each drops the callback afterwards,
 * so later deliveries are ignored. Instance methods synchronize on the singleton, so registration
 * and delivery cannot interleave.
 */
package com.draratro.snei.np.android.sso.client.internal.response;

import android.os.Bundle;
import com.draratro.snei.np.android.sso.client.internal.callback.ResponseCallback;

public final class ResponseDispatcher {
    
    private static ResponseDispatcher instance = null;
    
    public static synchronized ResponseDispatcher getInstance() {
        if (instance == null) {
            instance = new ResponseDispatcher();
        }
        return instance;
    }
    
    private ResponseCallback pendingCallback = null;
    
    public synchronized void register(ResponseCallback callback) {
        if (callback != null) {
            deliverError(new Bundle());
            pendingCallback = callback;
        }
    }
    
    public synchronized void clear() {
        if (pendingCallback != null) {
            pendingCallback = null;
        }
    }
    
    public synchronized void deliverError(Bundle error) {
        if (pendingCallback != null) {
            pendingCallback.send(0, error);
            pendingCallback = null;
        }
    }
    
    public synchronized void deliverSuccess(Bundle response) {
        if (pendingCallback != null) {
            pendingCallback.send(-1, response);
            pendingCallback = null;
        }
    }
    
    public synchronized boolean hasCallback() {
        return pendingCallback != null;
    }
}
