/*
 * Describes the sign-in request: Arguments carries the Activity with a fixed request code of 0,
 * validate accepts anything, and Failure takes the error and detail codes as two separate ints.
 */
package com.ralverio.mobilecommunity.core.event;

import android.app.Activity;

import lombok.Getter;
import lombok.ToString;

/**
 * サインイン。
 */
public class SignIn extends ApiBase {

    // -------------------------------------------------------------
    // static classes


    @ToString
    @Getter
    public static class Arguments extends ArgumentsBase {
        private final Activity activity;

        public Arguments(Activity activity) {
            super(0);
            this.activity = activity;
        }

        /**
         * No checks are made, so a null activity is accepted here.
         */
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
