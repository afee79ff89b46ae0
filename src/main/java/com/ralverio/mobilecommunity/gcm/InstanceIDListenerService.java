/*
 * Forwards each refreshed Firebase instance token to CommunityCoreManager.
 */
package com.ralverio.mobilecommunity.gcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.ralverio.mobilecommunity.RequestIdGenerator;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.util.Logger;

public class InstanceIDListenerService extends FirebaseInstanceIdService {

    /**
     * Drawn once when the class loads, so every token refresh in the process passes the same
     * value.
     */
    private static final int senderId = RequestIdGenerator.next();

    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        Logger.debug("Refreshed token");
        CommunityCoreManager.INSTANCE.setRegistrationId(senderId, token);
    }
}
