/*
 * Models the request for the current account's id: Arguments holds only the request id, Success
 * carries the AccountId that came back, and Failure carries two error codes. The overrides report
 * these nested classes as this request's success, argument and failure types.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.dao.AccountId;

import javax.annotation.Nonnull;

import lombok.EqualsAndHashCode;
import lombok.Value;

public class GetMyAccountId extends ApiBase {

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

        AccountId accountId;

        public Success(Arguments arguments, AccountId accountId) {
            super(arguments);
            this.accountId = accountId;
        }
    }

    @Value
    @EqualsAndHashCode(callSuper = true)
    public static class Failure extends FailureBase<Arguments> {

        /**
         * errorStatus must hold at least two entries; elements 0 and 1 are passed on, and any
         * further entries are ignored.
         */
        public Failure(Arguments arguments, int errorStatus[]) {
            super(arguments, errorStatus[0], errorStatus[1]);
        }
    }

    @Value
    @EqualsAndHashCode(callSuper = true)
    public static class Arguments extends ArgumentsBase {

        public Arguments(int requestId) {
            super(requestId);
        }

        /**
         * There is nothing to check beyond the request id, so validation always passes.
         */
        @Override public void validate() {
        }
    }
}
