/*
 * Describes the SSO cookie sync request. Unlike sign-in and sign-out, the caller chooses the
 * request code, and validate accepts every input. Success wraps the Arguments, and Failure takes
 * its error and detail codes as two separate ints.
 */
package com.ralverio.mobilecommunity.core.event;

import lombok.ToString;

/**
 * SSOクッキーの同期
 */

public class SyncSsoCookie extends ApiBase {

    // -------------------------------------------------------------
    // static classes


    @ToString
    public static class Arguments extends ArgumentsBase {

        public Arguments(int requestCode) {
            super(requestCode);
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
