/*
 * Models a request for recommended communities: Arguments carries a recommendation state, title
 * id, limit and uri, Success carries the Communities result, and Failure carries two error codes.
 * validate() links two of the arguments, requiring a title id for only one state. The overrides
 * report these nested classes to code that works through ApiBase.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreException;
import com.ralverio.mobilecommunity.core.dao.Communities;
import com.ralverio.mobilecommunity.util.Logger;

import javax.annotation.Nonnull;

import lombok.EqualsAndHashCode;
import lombok.SneakyThrows;
import lombok.Value;

import org.apache.commons.lang3.StringUtils;

public class GetRecommendedCommunities extends ApiBase {
    @Nonnull @Override public Class<? extends SuccessBase> getSuccessClass() {
        return Success.class;
    }

    @Nonnull @Override public Class<? extends ArgumentsBase> getArgumentsClass() {
        return Arguments.class;
    }

    @Nonnull @Override public Class<? extends FailureBase> getFailureClass() {
        return Failure.class;
    }

    @Value
    @EqualsAndHashCode(callSuper = true)
    public static class Success extends SuccessBase<Arguments> {

        Communities communities;

        public Success(Arguments arguments, Communities communities) {
            super(arguments);
            this.communities = communities;
        }
    }

    @Value
    @EqualsAndHashCode(callSuper = true)
    public static class Failure extends FailureBase<Arguments> {

        public Failure(Arguments arguments, int errorStatus[]) {
            // errorStatus needs at least two elements, since [0] and [1] are forwarded to the base
            // constructor.
            super(arguments, errorStatus[0], errorStatus[1]);
        }
    }

    @Value
    @EqualsAndHashCode(callSuper = true)
    public static class Arguments extends ArgumentsBase {
        CommunityCoreDefs.State state;
        String titleId;
        int limit;
        String uri;

        public Arguments(int requestId, CommunityCoreDefs.State state, String titleId, int limit,
                         String uri) {
            super(requestId);
            this.state = state;
            this.titleId = titleId;
            this.limit = limit;
            this.uri = uri;

        }

        @SneakyThrows
        @Override
        public void validate() {
            // The flag is true only when state is BASED_ON_ONE_OF_MY_GAMES and titleId is null or
            // "". For example, BASED_ON_ONE_OF_MY_GAMES with "" is rejected, while any other
            // state, or a null state, accepts a missing titleId. limit and uri are never checked.
            boolean titleIdFlag = (state == CommunityCoreDefs.State.BASED_ON_ONE_OF_MY_GAMES) && StringUtils
                    .isEmpty(titleId);
            // The error is logged before the exception is thrown, so every rejected request leaves
            // a log entry.
            if (titleIdFlag ) {
                Logger.error("titleId is empty.");
            }
            if( titleIdFlag ) {
                throw new CommunityCoreException(-1);
            }
        }
    }
}
