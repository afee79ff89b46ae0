/*
 * Value holders for a sign-in request and its two outcomes. Arguments carries the Activity the
 * request was made from. Success or Failure hands those same Arguments back together with either
 * an access token and SSO flag, or an error code. Lombok generates the getters and toString for
 * each.
 */
package com.ralverio.mobilecommunity.core.landspeeder.event;

import android.app.Activity;

import lombok.Getter;
import lombok.ToString;

public class SignInResult {
    // -----------
    // Intent Arguments
    // -----------

    @Getter
    @ToString
    public static class Arguments {
        /**
         * Holding this reference keeps the Activity reachable for as long as the Arguments object,
         * or any result carrying it, is referenced.
         */
        private Activity activity;

        public Arguments(Activity activity) {
            this.activity = activity;
        }
    }

    // -----------
    // Intent Results
    // -----------
    @Getter
    @ToString
    public static class Success {
        private Arguments args;
        private String accessToken;
        private boolean ssoEnabled;

        public Success(Arguments args, String accessToken, boolean ssoEnabled) {
            this.args = args;
            this.accessToken = accessToken;
            this.ssoEnabled = ssoEnabled;
        }
    }

    @Getter
    @ToString
    public static class Failure {
        private Arguments args;
        /**
         * Final, unlike the other fields, so the code is fixed once the result is built.
         */
        private final int errorCode;

        public Failure(Arguments args, int errorCode) {
            this.args = args;
            this.errorCode = errorCode;
        }
    }
}
