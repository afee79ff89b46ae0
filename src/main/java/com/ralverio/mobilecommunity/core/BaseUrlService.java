/*
 * Looks up the base URL for a named API group by calling a lookup endpoint through a Retrofit
 * client built lazily on first use. fetchBaseUrl calls init itself, so callers need no setup
 * order. Network and TLS failures are tracked or logged and give an empty result instead of an
 * exception.
 */
package com.ralverio.mobilecommunity.core;

import com.ralverio.mobilecommunity.Analytics;
import com.ralverio.mobilecommunity.ClientApplication;
import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.core.dao.Url;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;

import retrofit2.Response;

public class BaseUrlService extends BaseApiClient {

    private ApiUrlService baseUrlApi;

    /**
     * Both constants are read from app resources when the class loads, so the application instance
     * must exist before this class is first used; joined, they form the lookup service's base URL.
     */
    public static final String ensureApi = ClientApplication.getInstance().getApplicationContext().getResources().getString(R.string.oauth_ensure_api);
    public static final String groupNameSuffix = ClientApplication.getInstance().getApplicationContext().getResources().getString(R.string.oauth_group_name_suffix);

    BaseUrlService(CoreService service) {
        super(service);
        Logger.debug("in");
    }

    @Override
    protected synchronized void init() {
        if (baseUrlApi == null) {
            baseUrlApi = createService(ensureApi + groupNameSuffix, ApiUrlService.class);
        }
    }

    protected String fetchBaseUrl(String apiGroup) {
        Analytics.INSTANCE.mark("enter.apiGroup=" + apiGroup);

        String baseUrl = "";

        try {
            init();

            // execute is synchronous, so the calling thread blocks until the lookup answers or
            // times out.
            Response<Url> call = baseUrlApi.getApiUrl(apiGroup).execute();
            checkResponse(call);
            baseUrl = call.body().getUrl();
            Logger.debug("apiGroup = " + apiGroup + ", baseUrl = " + baseUrl);

        } catch (SSLException e) {
            AnalyticsTracker.trackException(e);
            Logger.error(e);
        } catch (SocketTimeoutException e) {
            // SSLException and SocketTimeoutException are both IOException subclasses, so their
            // catches must come before the IOException one; a timeout is tracked but not logged.
            AnalyticsTracker.trackExceptionWithContext(e, "GetBaseUrl");
        } catch (IOException e) {
            Logger.error(e);
        }
        Analytics.INSTANCE.mark("exit.apiGroup=" + apiGroup);
        return baseUrl;
    }
}
