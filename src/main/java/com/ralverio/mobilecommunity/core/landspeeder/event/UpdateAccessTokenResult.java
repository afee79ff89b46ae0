/*
 * Value holders for an access-token refresh and its outcomes. Arguments wraps the shared
 * ApiBase.ArgumentsBase. Success returns the new token, and Failure returns an error code, each
 * alongside the original Arguments. Lombok supplies getters and toString.
 */
package com.ralverio.mobilecommunity.core.landspeeder.event;

import com.ralverio.mobilecommunity.core.event.ApiBase;

import lombok.Getter;
import lombok.ToString;

public class UpdateAccessTokenResult {
    // -----------
    // Intent Arguments
    // -----------

    @Getter
    @ToString
    public static class Arguments {
        /**
         * Package-private rather than private, so classes in this package can read it directly as
         * well as through the generated getter.
         */
        ApiBase.ArgumentsBase argumentsBase;

        public Arguments(ApiBase.ArgumentsBase argumentsBase) {
            this.argumentsBase = argumentsBase;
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

        public Success(Arguments args, String accessToken) {
            this.args = args;
            this.accessToken = accessToken;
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
