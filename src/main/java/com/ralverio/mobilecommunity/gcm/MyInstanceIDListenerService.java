package com.ralverio.mobilecommunity.gcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.ralverio.mobilecommunity.RequestIdGenerator;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.util.Logger;

/**
 * Hands every refreshed FCM token to the app's registration action.
 */
public class MyInstanceIDListenerService extends FirebaseInstanceIdService {

    /**
     * If GCM Token is updated, we should send the token to the server.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Logger.debug("Refreshed token: " + refreshedToken);

        // Sending is left to CommunityCoreManager; this service makes no network call itself.
        CommunityCoreManager.INSTANCE.setRegistrationId(RequestIdGenerator.next(),
                refreshedToken);
    }
}
