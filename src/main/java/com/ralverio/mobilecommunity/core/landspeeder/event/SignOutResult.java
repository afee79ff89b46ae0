/*
 * Value holders for a sign-out request and its outcomes. Arguments carries no data and has no
 * getters. Success only echoes the Arguments back, and Failure adds an error code.
 */
package com.ralverio.mobilecommunity.core.landspeeder.event;

import lombok.Getter;
import lombok.ToString;

public class SignOutResult {
    // -----------
    // Intent Arguments
    // -----------
    @ToString
    public static class Arguments {
    }

    // -----------
    // Intent Results
    // -----------
    @Getter
    @ToString
    public static class Success {
        /**
         * The same Arguments instance the request was made with, so the receiver can match the
         * result to its request.
         */
        private Arguments args;

        public Success(Arguments args) {
            this.args = args;
        }
    }

    @Getter
    @ToString
    public static class Failure {
        private Arguments args;
        private final int errorCode;

        public Failure(Arguments args, int errorCode) {
            this.args = args;
            this.errorCode = errorCode;
        }
    }
}
