package com.draratro.snei.np.android.sso.client.internal.callback;

import android.os.Bundle;

/**
 * Receives the one result of a web sign-in: resultCode -1 (Activity.RESULT_OK) with the
 * authorization response, or 0 (Activity.RESULT_CANCELED) with an error bundle.
 */
public interface ResponseCallback {
    void send(int resultCode, Bundle data);
}
