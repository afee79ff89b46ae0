/*
 * Models one request for a page of friend profiles as three nested value types: Arguments carries
 * the request id with paging and sort settings, Success pairs those arguments with the
 * UserProfiles result, and Failure pairs them with two error codes. The three overrides return
 * these nested classes, so code holding only an ApiBase can tell which class fills each role.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.dao.UserProfiles;

import javax.annotation.Nonnull;

import lombok.EqualsAndHashCode;
import lombok.Value;

public class GetFriendProfiles extends ApiBase {

    @Nonnull
    @Override
    public Class<? extends SuccessBase> getSuccessClass() {
        return Success.class;
    }

    @Nonnull
    @Override
    public Class<? extends ArgumentsBase> getArgumentsClass() {
        return Arguments.class;
    }

    @Nonnull
    @Override
    public Class<? extends FailureBase> getFailureClass() {
        return Failure.class;
    }

    @Value
    @EqualsAndHashCode(callSuper = true)
    public static class Success extends SuccessBase<Arguments> {

        UserProfiles userProfiles;

        public Success(Arguments arguments, UserProfiles userProfiles) {
            super(arguments);
            this.userProfiles = userProfiles;
        }
    }

    @Value
    @EqualsAndHashCode(callSuper = true)
    public static class Failure extends FailureBase<Arguments> {

        /**
         * errorStatus must have at least two elements, because index 0 and index 1 are passed to
         * the base constructor in that order. A shorter array throws
         * ArrayIndexOutOfBoundsException, and null throws NullPointerException.
         */
        public Failure(Arguments arguments, int errorStatus[]) {
            super(arguments, errorStatus[0], errorStatus[1]);
        }
    }

    @Value
    @EqualsAndHashCode(callSuper = true)
    public static class Arguments extends ArgumentsBase {

        int limit;
        int offset;
        CommunityCoreDefs.UserProfileSort userProfileSort;

        public Arguments(int requestId, int limit, int offset, CommunityCoreDefs.UserProfileSort userProfileSort) {
            super(requestId);

            this.limit = limit;
            this.offset = offset;
            this.userProfileSort = userProfileSort;
        }

        /**
         * No checks run, so any limit and offset, including zero or negative values, and a null
         * sort all pass unchanged.
         */
        @Override public void validate() {
        }
    }
}
