/*
 * Fetches the current user's account id on the shared scheduler and reports the outcome as an
 * event. fetchAccountId runs the chain from BaseApiClient: init, then a blocking Retrofit call,
 * then a response check that throws on an error status, then dispatchResult. dispatchResult posts
 * a GetMyAccountId success or failure event, or saves or requeues the runnable for another try.
 */
package com.ralverio.mobilecommunity.core;

import com.ralverio.mobilecommunity.ClientApplication;
import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.core.dao.AccountId;
import com.ralverio.mobilecommunity.core.event.GetMyAccountId;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.TaskUtil;

import retrofit2.Response;

public class AccountIdClient extends BaseApiClient {

    /**
     * Read from app resources once, when the class is loaded, so the application instance must
     * already exist by then.
     */
    public final static String accountIdBaseUrl = ClientApplication.getInstance().getApplicationContext().getResources().getString(R.string.coreApiBaseUrl);
    private AccountIdApi api;

    AccountIdClient(CoreService session) {
        super(session);
        api = createService(accountIdBaseUrl, AccountIdApi.class);
    }

    public void fetchAccountId(final GetMyAccountId.Arguments args, final ConfigurableRunnable runnable) {

        runTaskAsync(runnable).onSuccessTask(_task -> {
            Logger.debug("in");
            // Runs on CoreService.scheduler, so execute() blocks that thread and not the caller of
            // fetchAccountId.
            final Response<AccountId> call = api.getAccountId().execute();
            checkResponseAndLog(call, runnable.isEnabled());

            final AccountId data = call.body();
            return TaskUtil.forResult(data);
        }, CoreService.scheduler).continueWith(task -> {
            dispatchResult(runnable, GetMyAccountId.class, args, task.getResult(), task.getError());
            return null;
        }, CoreService.scheduler);
    }
}
