/*
 * Models a request for a single user profile keyed by onlineId: Arguments carries the request id
 * and the online id, Success carries the UserProfile result, and Failure carries two error codes.
 * The overrides expose these nested classes as this request's concrete types.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.dao.UserProfile;

import javax.annotation.Nonnull;

import lombok.EqualsAndHashCode;
import lombok.Value;

public class GetUserProfile extends ApiBase {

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
        UserProfile userProfile;

        @SuppressWarnings("unused")
        public Success(Arguments arguments, UserProfile userProfile) {
            super(arguments);
            this.userProfile = userProfile;
        }
    }

    @Value
    @EqualsAndHashCode(callSuper = true)
    public static class Failure extends FailureBase<Arguments> {
        /**
         * The errorStatus array needs a length of two or more, since elements 0 and 1 are read
         * unconditionally.
         */
        public Failure(Arguments arguments, int[] errorStatus) {
            super(arguments, errorStatus[0], errorStatus[1]);
        }
    }

    @Value
    @EqualsAndHashCode(callSuper = true)
    public static class Arguments extends ArgumentsBase {

        String onlineId;

        @SuppressWarnings("unused")
        public Arguments(int requestId, String onlineId) {
            super(requestId);
            this.onlineId = onlineId;
        }

        /**
         * Unlike GetProfileCoverImage, this makes no onlineId check, so a null or empty id passes
         * validation.
         */
        @Override
        public void validate() {
        }
    }
}
