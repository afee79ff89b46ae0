/*
 * Fetches the current user's VshLoginInfo synchronously from a base URL read from resources,
 * through a default client that sends the Authorization header. Failures return null. Only
 * exceptions that are not an error status, which BaseApiClient treats as connection errors, get a
 * second attempt.
 */
package com.ralverio.mobilecommunity.core;

import com.ralverio.mobilecommunity.ClientApplication;
import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.core.dao.VshLoginInfo;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.Logger;

import retrofit2.Response;

import java.net.SocketTimeoutException;

public class VshLoginClient extends BaseApiClient {

    private VshLoginApi api;

    VshLoginClient(CoreService session) {
        super(session);
        final String baseUrl = ClientApplication.getInstance().getApplicationContext().getResources().getString(R.string.vsh_login_base_url);
        api = createService(baseUrl, VshLoginApi.class);
    }

    public VshLoginInfo fetchVshLoginInfo() {
        Logger.debug("in");

        VshLoginInfo result = null;
        boolean done = false;
        boolean retried = false;

        // A connection error is retried once
        while (!done) {
            try {
                final Response<VshLoginInfo> call = api.getVshLoginInfo().execute();
                // An error status throws CommunityCoreException, which is not a connection error,
                // so it ends the loop without a retry.
                checkResponseAndLog(call, false);

                result = call.body();
                done = true;
            } catch (Exception e) {
                Logger.error(e);
                // At most two attempts: the flag lets the first connection error loop again and
                // makes the second one final.
                if (isConnectionError(e) && !retried) {
                    retried = true;
                } else {
                    done = true;
                    if (e instanceof SocketTimeoutException) {
                        AnalyticsTracker.trackExceptionWithContext(e, "GetVshLoginInfo");
                    }
                }
            }
        }

        return result;
    }
}
