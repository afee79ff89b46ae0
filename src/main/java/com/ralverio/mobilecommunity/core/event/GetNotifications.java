/*
 * Models a paged notifications request: Arguments bundles the request id with limit and offset,
 * Success wraps the Notifications result together with those arguments, and Failure wraps two
 * error codes. The three overrides name these nested classes as the concrete types for this
 * request.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.dao.Notifications;

import javax.annotation.Nonnull;

import lombok.EqualsAndHashCode;
import lombok.Value;

public class GetNotifications extends ApiBase {
    @Nonnull
    @Override public Class<? extends SuccessBase> getSuccessClass() {
        return Success.class;
    }

    @Nonnull
    @Override public Class<? extends ArgumentsBase> getArgumentsClass() {
        return Arguments.class;
    }

    @Nonnull
    @Override public Class<? extends FailureBase> getFailureClass() {
        return Failure.class;
    }

    @Value
    @EqualsAndHashCode(callSuper = true)
    public static class Success extends SuccessBase<Arguments> {

        Notifications notifications;

        public Success(Arguments arguments, Notifications notifications) {
            super(arguments);
            this.notifications = notifications;
        }
    }

    @Value
    @EqualsAndHashCode(callSuper = true)
    public static class Failure extends FailureBase<Arguments> {

        /**
         * Only elements 0 and 1 of errorStatus are read, so the array needs a length of two or
         * more.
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

        public Arguments(int requestId, int limit, int offset) {
            super(requestId);
            this.limit = limit;
            this.offset = offset;
        }

        /**
         * limit and offset are accepted without checks, so zero or negative values pass.
         */
        @Override public void validate() {
        }
    }
}
