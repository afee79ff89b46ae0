/*
 * Describes the sign-out request, which carries no data: Arguments always uses request code 0 and
 * validate checks nothing. Success holds only the Arguments, and Failure takes its error and
 * detail codes as two ints.
 */
package com.ralverio.mobilecommunity.core.event;

import lombok.ToString;

/**
 * サインアウト。
 */

public class SignOut extends ApiBase {

    // -------------------------------------------------------------
    // static classes


    @ToString
    public static class Arguments extends ArgumentsBase {

        public Arguments() {
            super(0);
        }

        @Override
        public void validate() {
            // nothing to do
        }
    }

    public static class Success extends SuccessBase<Arguments> {
        public Success(Arguments arguments) {
            super(arguments);
        }
    }

    @ToString
    public static class Failure extends FailureBase<Arguments> {
        public Failure(Arguments arguments, int errorCode, int detailErrorCode) {
            super(arguments, errorCode, detailErrorCode);
        }
    }
}
