/*
 * Models a paged request for titles: Arguments carries the request id with limit, offset and
 * imageSize, Success wraps the Titles result, and Failure wraps two error codes. The overrides
 * tell ApiBase-level callers which nested class fills each role.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.dao.Titles;

import javax.annotation.Nonnull;

import lombok.EqualsAndHashCode;
import lombok.Value;

public class GetTitles extends ApiBase {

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
        Titles titles;

        public Success(Arguments arguments, Titles titles) {
            super(arguments);
            this.titles = titles;
        }
    }

    @Value
    @EqualsAndHashCode(callSuper = true)
    public static class Failure extends FailureBase<Arguments> {

        /**
         * errorStatus needs at least two elements, because [0] and [1] are handed to the base
         * constructor. A shorter array throws ArrayIndexOutOfBoundsException.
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
        int imageSize;

        public Arguments(final int requestId, final int limit, final int offset,
                         final int imageSize) {
            super(requestId);

            this.limit = limit;
            this.offset = offset;
            this.imageSize = imageSize;
        }

        /**
         * There are no range checks: limit, offset and imageSize pass whatever their value, zero
         * and negatives included.
         */
        @Override public void validate() {
        }
    }
}
