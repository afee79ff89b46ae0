/*
 * Fetches a page of the signed-in user's game titles from the gamelist service and passes the
 * outcome to dispatchResult. init builds the TitlesApi client once, under the instance lock, at
 * the configured gamelist base URL plus "/v1/". getTitles chains the blocking request after
 * runTaskAsync(task) on CoreService.scheduler, then dispatches the result in a final continuation.
 */
package com.ralverio.mobilecommunity.core;

import com.ralverio.mobilecommunity.core.dao.Titles;
import com.ralverio.mobilecommunity.core.event.GetTitles;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.TaskUtil;

import retrofit2.Response;

public class GameListService extends BaseApiClient {
    private TitlesApi api;

    GameListService(CoreService config) {
        super(config);
    }

    @Override
    protected synchronized void init() {
        if (api == null) {
            String baseUrl = getBaseUrl("gamelist") + "/v1/";
            api = createService(baseUrl, TitlesApi.class);
        }
    }


    public void getTitles(final GetTitles.Arguments arguments, final ConfigurableRunnable task) {
        Logger.debug("in");

        runTaskAsync(task)
                .onSuccessTask(__ -> {
                    int limit = arguments.getLimit();
                    int offset = arguments.getOffset();
                    // One image size is used for both width and height, so the service is asked
                    // for square images.
                    int imageWidth = arguments.getImageSize();
                    int imageHeight = arguments.getImageSize();

                    Response<Titles> r = api.getTitles(limit, offset, imageWidth, imageHeight).execute();
                    // Passes task.isEnabled() so the shared response check can tell whether this
                    // task may still act on its outcome.
                    checkResponseAndLog(r, task.isEnabled());
                    return TaskUtil.forResult(r.body());
                }, CoreService.scheduler)
                .continueWith(resultTask -> {
                    Logger.debug("in");
                    // continueWith runs whether or not the request step failed, so dispatchResult
                    // always receives the task's result together with any error.
                    dispatchResult(task, GetTitles.class, arguments, resultTask.getResult(), resultTask.getError());
                    return null;
                }, CoreService.scheduler);
    }
}
