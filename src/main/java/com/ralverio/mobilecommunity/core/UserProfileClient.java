/*
 * Fetches user and friend profiles and keeps the signed-in user's own profile in memory. The async
 * methods follow BaseApiClient's chain, and its init step creates the Retrofit service on first
 * use from the userProfile base URL. fetchUserProfile with an empty online id, and getMyProfile,
 * both read the shared cached profile first. After fetching "me" they store the fresh profile,
 * which stays until clearCachedProfile empties it.
 */
package com.ralverio.mobilecommunity.core;

import com.ralverio.mobilecommunity.Analytics;
import com.ralverio.mobilecommunity.core.dao.UserProfile;
import com.ralverio.mobilecommunity.core.dao.UserProfiles;
import com.ralverio.mobilecommunity.core.event.GetFriendProfiles;
import com.ralverio.mobilecommunity.core.event.GetUserProfile;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.TaskUtil;

import bolts.Task;

import retrofit2.Call;
import retrofit2.Response;

import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;

import org.apache.commons.lang3.StringUtils;

public class UserProfileClient extends BaseApiClient {

    /**
     * Only the "me" profile is stored here, and reads and writes go through the synchronized
     * accessors.
     */
    private volatile UserProfile cachedProfile;

    UserProfileClient(CoreService session) {
        super(session);
    }

    /**
     * Null until init() runs, so every use comes after runTaskAsync or an explicit init() call.
     */
    private UserProfileApi api;

    @Override
    protected synchronized void init() {
        if (api == null) {
            final String baseUrl = getBaseUrl("userProfile");
            // Example: a base URL "X" gives "X/v1/", which supplies the trailing slash that
            // Retrofit needs.
            api = createService(baseUrl + "/v1/", UserProfileApi.class);
        }
    }

    public void fetchUserProfile(final GetUserProfile.Arguments args, final ConfigurableRunnable runnable) {
        Logger.debug("in");

        // init() has already run on the scheduler, so api is set. Anything thrown here reaches
        // dispatchResult through task.getError().
        runTaskAsync(runnable).onSuccessTask(_task -> {
            // validate() runs on the scheduler, so its exception becomes a failure event and does
            // not reach the caller.
            args.validate();

            final String targetOnlineId = args.getOnlineId();
            Task<UserProfile> task;
            // An empty online id means the signed-in user's own profile
            final boolean isMe = StringUtils.isEmpty(targetOnlineId);
            final UserProfile cachedResult = isMe ? getCachedProfile() : null;
            if (cachedResult != null) {
                task = TaskUtil.forResult(cachedResult);
            } else {
                // Another user's profile is never cached, so it is always fetched.
                final Response<UserProfile> call = api.getUserProfile(isMe ? "me" : targetOnlineId).execute();
                checkResponseAndLog(call, runnable.isEnabled());

                final UserProfile data = call.body();
                if (isMe) {
                    // Stored only after checkResponseAndLog passed, so an error status never fills
                    // the cache.
                    setCachedProfile(data);
                }
                task = TaskUtil.forResult(data);
            }

            return task;
        }, CoreService.scheduler).continueWith(task -> {
            dispatchResult(runnable, GetUserProfile.class, args, task.getResult(), task.getError());
            return null;
        }, CoreService.scheduler);
    }

    public UserProfile getMyProfile() {
        Logger.debug("in");

        Analytics.INSTANCE.mark("enter");
        UserProfile result = null;

        try {
            // Called directly, because this synchronous method does not go through runTaskAsync.
            init();

            UserProfile cachedResult = getCachedProfile();
            if (cachedResult != null) {
                result = cachedResult;
            } else {
                // Runs on the calling thread and checks no status: an error response yields a null
                // body, which is returned and stored, so the cache stays empty.
                final Call<UserProfile> call = api.getUserProfile("me");
                final Response<UserProfile> response = call.execute();
                result = response.body();
                setCachedProfile(result);
            }

            Analytics.INSTANCE.mark("exit");
        } catch (SSLException e) {
            AnalyticsTracker.trackException(e);
        } catch (SocketTimeoutException e) {
            AnalyticsTracker.trackExceptionWithContext(e, "GetMyProfile");
        } catch (Exception e) {
            Logger.error(e);
        }

        // Null when any exception occurred; SSL and timeout errors are also sent to analytics.
        return result;
    }

    public void fetchFriendProfiles(final GetFriendProfiles.Arguments args, final ConfigurableRunnable runnable) {
        Logger.debug("in");

        runTaskAsync(runnable).onSuccessTask(_task -> {
            args.validate();

            final int limit = args.getLimit();
            final int offset = args.getOffset();
            // A null or NONE sort gives a null query value, which Retrofit leaves out of the URL.
            final String queryStr = (args.getUserProfileSort() == null
                    || CommunityCoreDefs.UserProfileSort.NONE.equals(args.getUserProfileSort()))
                    ? null : args.getUserProfileSort().toStringValue();
            final Response<UserProfiles> call = api.getFriendProfiles(limit, offset, queryStr).execute();

            checkResponseAndLog(call, runnable.isEnabled());

            final UserProfiles data = call.body();
            return TaskUtil.forResult(data);
        }, CoreService.scheduler).continueWith(task -> {
            dispatchResult(runnable, GetFriendProfiles.class, args, task.getResult(), task.getError());
            return null;
        }, CoreService.scheduler);
    }

    private synchronized UserProfile getCachedProfile() {
        return cachedProfile;
    }

    private synchronized void setCachedProfile(UserProfile profile) {
        cachedProfile = profile;
    }

    public void clearCachedProfile() {
        // The next read of the signed-in user's profile then goes to the server.
        setCachedProfile(null);
    }

}
