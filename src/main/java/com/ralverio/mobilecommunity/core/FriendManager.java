package com.ralverio.mobilecommunity.core;

import com.ralverio.mobilecommunity.core.dao.JacksonHelper;
import com.ralverio.mobilecommunity.core.dao.WebApiErrorBody;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.Logger;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;

/**
 * Finds the account elements that the signed-in account still lacks, for the account upgrade
 * gate (CoreService.login, then WelcomeActivity opens the upgrade page with them).
 * <p>
 * Asks {coreApiBaseUrl}users/me/account/validation with the default client. A 2xx answer means
 * nothing is missing. An error answer names the missing elements in
 * error.validationErrors[].missingElements[].name. Any other failure leaves the list empty, so a
 * lookup that fails never blocks the user.
 */
public class FriendManager extends BaseApiClient {

    interface AccountValidationApi {
        @GET("users/me/account/validation")
        Call<Void> validateAccount();
    }

    private final AccountValidationApi api;

    /**
     * Replaced as a whole by each load, so a caller holding an earlier list keeps it unchanged.
     */
    private volatile ArrayList<String> pendingIds = new ArrayList<>();

    FriendManager(CoreService session) {
        super(session);
        api = createService(AccountIdClient.accountIdBaseUrl, AccountValidationApi.class);
    }

    /**
     * Runs the lookup synchronously on the calling thread and stores the names it finds.
     */
    public void load() {
        Logger.debug("in");
        ArrayList<String> result = new ArrayList<>();

        try {
            final Response<Void> response = api.validateAccount().execute();
            if (!response.isSuccessful()) {
                String errorBody = response.errorBody() != null ? response.errorBody().string() : null;
                WebApiErrorBody body = errorBody != null ? JacksonHelper.strToObj(errorBody, WebApiErrorBody.class) : null;
                if (body != null && body.getError() != null && body.getError().getValidationErrors() != null) {
                    for (WebApiErrorBody.ValidationError validationError : body.getError().getValidationErrors()) {
                        if (validationError.getMissingElements() == null) {
                            continue;
                        }
                        for (WebApiErrorBody.MissingElement element : validationError.getMissingElements()) {
                            if (element.getName() != null && !result.contains(element.getName())) {
                                result.add(element.getName());
                            }
                        }
                    }
                } else {
                    Logger.warn("account validation failed: " + response.code());
                }
            }
        } catch (SocketTimeoutException e) {
            AnalyticsTracker.trackExceptionWithContext(e, "GetMissingElements");
        } catch (Exception e) {
            Logger.error(e);
        }

        Logger.debug("missing elements = " + result);
        pendingIds = result;
    }

    public List<String> getPendingIds() {
        return pendingIds;
    }
}
