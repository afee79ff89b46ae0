/*
 * Searches users through the friendFinder service and labels each hit as the searcher, a friend, a
 * friend of a friend or other. searchUsers chains three steps on CoreService.scheduler: the main
 * query; on the first page, two capped lookups limited to friends and to friends of friends; then
 * posting a Success or Failure event. The friend and friend-of-friend results are returned in a
 * SearchContext, so later pages reuse them instead of querying again. Counts for each group are
 * derived from the result totals and coarsened by roundDownToMagnitude.
 */
package com.ralverio.mobilecommunity.core;

import com.ralverio.mobilecommunity.core.CommunityCoreDefs.Relation;
import com.ralverio.mobilecommunity.core.dao.SearchContext;
import com.ralverio.mobilecommunity.core.dao.SearchResults;
import com.ralverio.mobilecommunity.core.dao.SearchResults.SearchResult;
import com.ralverio.mobilecommunity.core.event.SearchUsers;
import com.ralverio.mobilecommunity.util.ErrorReporter;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.TaskUtil;

import retrofit2.Response;

import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;

public class UserSearchClient extends BaseApiClient {
    /**
     * Page size for the friend and friend-of-friend lookups; only this many entries can be matched
     * by markRelations, although their totals still feed the counts.
     */
    private static final int MAX_FRIENDS_TO_FETCH = 300;

    private UserSearchService api;
    /**
     * Kept so markRelations can read the searcher's online ID.
     */
    private CoreService config;

    UserSearchClient(CoreService config) {
        super(config);
        this.config = config;
    }

    @Override
    protected synchronized void init() {
        if (api == null) {
            String baseUrl = getBaseUrl("friendFinder") + "/v1/";
            api = createService(baseUrl, UserSearchService.class);
        }
    }


    public void searchUsers(final SearchUsers.Arguments arguments,
                            final ConfigurableRunnable task) {
        Logger.debug("in");

        runTaskAsync(task)
                .onSuccessTask(__ -> {
                    // Validation runs inside the task, so an invalid argument becomes the task
                    // error and ends in a Failure event or the retry handling.
                    arguments.validate();
                    Response<SearchResults> r = api.searchUsers(arguments.getSearchQuery(), arguments.getLimit(), arguments.getOffset()).execute();
                    checkResponseAndLog(r, task.isEnabled());
                    return TaskUtil.forResult(r.body());
                }, CoreService.scheduler)
                .onSuccessTask(resultTask -> {
                    SearchResults friendResults;
                    SearchResults fofResults;
                    // A later page depends on the SearchContext from an earlier Success being
                    // passed back in the arguments.
                    if (arguments.getOffset() > 0) {
                        // Fetching a subsequent page. Use the previous values.
                        friendResults = arguments.getSearchContext().getFriendContext();
                        fofResults = arguments.getSearchContext().getFofContext();

                    } else {
                        // First page: fetch friend and friend-of-friend results for the counts.
                        Response<SearchResults> rf = api.searchUsersByTarget(
                                Relation.FRIEND.toStringValue(),
                                arguments.getSearchQuery(),
                                MAX_FRIENDS_TO_FETCH,
                                0).execute();
                        checkResponseAndLog(rf, task.isEnabled());
                        friendResults = rf.body();

                        Response<SearchResults> rff = api.searchUsersByTarget(
                                Relation.FRIEND_OF_FRIEND.toStringValue(),
                                arguments.getSearchQuery(),
                                MAX_FRIENDS_TO_FETCH,
                                0).execute();
                        checkResponseAndLog(rff, task.isEnabled());
                        fofResults = rff.body();
                    }
                    // Counts come from nested totals. Example: totals of 1354 for all results, 120
                    // for friends of friends and 20 for friends, with the searcher among the
                    // results, give 19 friends, 100 friends of friends and 1234 others.
                    SearchResults results = resultTask.getResult();
                    boolean isMe = markRelations(results, friendResults, fofResults);
                    int friendCount = friendResults.getTotalResults() - (isMe ? 1 : 0);
                    int fofCount = fofResults.getTotalResults() - friendResults.getTotalResults();
                    int otherCount = results.getTotalResults() - fofResults.getTotalResults();
                    // Only positive counts are rounded; zero or negative differences are stored
                    // unchanged. In the example, 1234 becomes 1200.
                    if (friendCount > 0) {
                        friendCount = roundDownToMagnitude(friendCount);
                    }
                    if (fofCount > 0) {
                        fofCount = roundDownToMagnitude(fofCount);
                    }
                    if (otherCount > 0) {
                        otherCount = roundDownToMagnitude(otherCount);
                    }
                    results.setFriendTotalCount(friendCount);
                    results.setFriendOfFriendTotalCount(fofCount);
                    results.setOtherTotalCount(otherCount);

                    // Both values travel in one array, so the final step can post the results
                    // together with the context for the next page.
                    Object[] o = new Object[2];
                    o[0] = results;
                    o[1] = new SearchContext(friendResults, fofResults);
                    return TaskUtil.forResult(o);
                }, CoreService.scheduler)
                .continueWith(resultTask -> {
                    if (resultTask.getError() == null) {
                        Object[] o = resultTask.getResult();
                        postEvent(new SearchUsers.Success(arguments, (SearchResults) o[0], (SearchContext) o[1]));

                    } else {
                        Exception e = resultTask.getError();
                        Logger.debug((Object) e);

                        // Unauthorized and connection errors go to re-auth or a requeue only while
                        // the task is enabled; every other case posts Failure, and SSL and timeout
                        // errors are reported first.
                        if (isUnauthorized(e) && task.isEnabled()) {
                            handleUnauthorized(task);

                        } else if (isConnectionError(e) && task.isEnabled()) {
                            requeueTask(task);

                        } else {
                            if (e instanceof SSLException) {
                                ErrorReporter.report(e);

                            } else if (e instanceof SocketTimeoutException) {
                                ErrorReporter.report(e, SearchUsers.class.getSimpleName());
                            }

                            postEvent(new SearchUsers.Failure(arguments, toErrorResult(e)));
                        }
                    }

                    return null;
                }, CoreService.scheduler);
    }


    private boolean markRelations(
            SearchResults results,
            SearchResults friendResults,
            SearchResults fofResults)
    {
        // Returns false at once when there are no results, so no relation is set and no count is
        // reduced.
        if (results == null || results.getSize() == 0) {
            return false;
        }
        boolean isMe = false;
        String myId = config.getOnlineId();
        for (SearchResult searchResult : results.getSearchResults()) {
            // Assign a relationship to each search result
            if (searchResult.getOnlineId().equals(myId)) {
                isMe = true;
                searchResult.setRelation(Relation.ME);
                continue;
            }

            boolean found = false;
            if (friendResults != null && friendResults.getSize() > 0) {
                for (SearchResult friend : friendResults.getSearchResults()) {
                    if (searchResult.getOnlineId().equals(friend.getOnlineId())) {
                        searchResult.setRelation(Relation.FRIEND);
                        found = true;
                        break;
                    }
                }
            }

            if (!found && fofResults != null && fofResults.getSize() > 0) {
                for (SearchResult fof : fofResults.getSearchResults()) {
                    if (searchResult.getOnlineId().equals(fof.getOnlineId())) {
                        searchResult.setRelation(Relation.FRIEND_OF_FRIEND);
                        found = true;
                        break;
                    }
                }
            }

            // Anything not matched in either capped list is OTHER, including friends beyond the
            // first 300 fetched.
            if (!found) {
                searchResult.setRelation(Relation.OTHER);
            }
        }

        return isMe;
    }


    // Drops low-order digits until the value is at most 100, then scales it back up.
    private static int roundDownToMagnitude(int count) {
        int orderOfMagnitude = 0;
        // Example: 12345 becomes 1234, then 123, then 12 after three divisions and is scaled back
        // to 12000; 101 becomes 100, and any value of 100 or less is returned unchanged.
        while (count > 100) {
            count /= 10;
            orderOfMagnitude++;
        }
        for (int i = 0; i < orderOfMagnitude; i++) {
            count *= 10;
        }
        return count;
    }


}
