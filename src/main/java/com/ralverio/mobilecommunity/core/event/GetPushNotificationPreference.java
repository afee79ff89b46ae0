/*
 * Models a request for a user's push notification preference: Arguments carries the request id and
 * an onlineId that must be non-empty, Success carries the boolean preference, and Failure carries
 * two error codes. The overrides map this request to those nested classes.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.CommunityCoreException;
import com.ralverio.mobilecommunity.util.Logger;

import javax.annotation.Nonnull;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.SneakyThrows;
import lombok.Value;

import org.apache.commons.lang3.StringUtils;

public class GetPushNotificationPreference extends ApiBase {

    @Nonnull @Override public Class<? extends SuccessBase> getSuccessClass() {
        return Success.class;
    }

    @Nonnull @Override public Class<? extends ArgumentsBase> getArgumentsClass() {
        return Arguments.class;
    }

    @Nonnull @Override public Class<? extends FailureBase> getFailureClass() {
        return Failure.class;
    }

    @Value
    @EqualsAndHashCode(callSuper = true)
    public static class Success extends SuccessBase<Arguments> {
        boolean preference;

        public Success(Arguments arguments, @Nonnull Boolean preference) {
            super(arguments);
            this.preference = preference;
        }
    }

    @Value
    @EqualsAndHashCode(callSuper = true)
    public static class Failure extends FailureBase<Arguments> {

        public Failure(Arguments arguments, int errorStatus[]) {
            // The array must have at least two elements, because index 0 and index 1 are read
            // unconditionally.
            super(arguments, errorStatus[0], errorStatus[1]);
        }
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class Arguments extends ArgumentsBase {
        private String onlineId;

        public Arguments(int requestId, String onlineId) {
            super(requestId);
            this.onlineId = onlineId;
        }

        @SneakyThrows
        @Override
        public void validate() {
            // The request is logged and rejected with code -1 when StringUtils.isEmpty(onlineId) is true.
            if( StringUtils.isEmpty(onlineId) ) {
                // null also counts as empty. Whitespace-only ids are not empty and pass.
                Logger.error("onlineId is empty.");
                throw new CommunityCoreException(-1);
            }
        }
    }
}
