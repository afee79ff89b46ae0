/*
 * Loads a user's profile cover image through ProfileCoverImageApi on the shared scheduler and
 * reports the body or the error to the continuation through dispatchResult. init creates the API
 * client once, against the richProfile group URL.
 */
package com.ralverio.mobilecommunity.core;

import com.ralverio.mobilecommunity.core.dao.ProfileCoverImage;
import com.ralverio.mobilecommunity.core.event.GetProfileCoverImage;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.TaskUtil;

import retrofit2.Response;

public class ProfileCoverImageService extends BaseApiClient {

    private ProfileCoverImageApi api;

    ProfileCoverImageService(CoreService service) {
        super(service);
    }

    @Override
    protected synchronized void init() {
        if (api == null) {
            api = createService(getBaseUrl("richProfile") + "/v1/", ProfileCoverImageApi.class);
        }
    }

    public void getProfileCoverImage(
            final GetProfileCoverImage.Arguments arguments,
            final ConfigurableRunnable continuation) {

        Logger.debug("in");

        runTaskAsync(continuation)
                .onSuccessTask(task -> {

                    // Anything validate throws fails this step, and that error then reaches the
                    // continuation through the dispatch below.
                    arguments.validate();

                    String onlineId = arguments.getOnlineId();
                    final Response<ProfileCoverImage> call = api.getProfileCoverImage(onlineId).execute();
                    checkResponseAndLog(call, continuation.isEnabled());
                    // Only the body is passed on; status and headers are not used after
                    // checkResponseAndLog.
                    return TaskUtil.forResult(call.body());

                }, CoreService.scheduler).continueWith(task -> {

                    Logger.debug("in");

                    // Runs on success and on failure alike, so the continuation gets either the
                    // cover image or the error.
                    dispatchResult(continuation,
                            GetProfileCoverImage.class,
                            arguments,
                            task.getResult(),
                            task.getError());
                    return null;

                }, CoreService.scheduler);
    }

}
