/*
 * Describes the request that sets a registration ID for an online ID. Arguments keeps onlineId
 * mutable through setOnlineId, while registrationId is fixed at construction. validate rejects
 * either one being empty. Success and Failure wrap the Arguments, with Failure taking its two
 * codes from an array.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.CommunityCoreException;
import com.ralverio.mobilecommunity.util.Logger;

import lombok.Getter;
import lombok.SneakyThrows;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

/**
 * 登録IDを設定する。
 */
public class SetRegistrationId extends ApiBase {

    // -------------------------------------------------------------
    // getter / setter

    @Override
    public Class<? extends ApiBase.ArgumentsBase> getArgumentsClass() {
        return Arguments.class;
    }

    @Override
    public Class<? extends ApiBase.SuccessBase> getSuccessClass() {
        return Success.class;
    }

    @Override
    public Class<? extends ApiBase.FailureBase> getFailureClass() {
        return Failure.class;
    }

    // -------------------------------------------------------------
    // static classes

    @ToString
    @Getter
    public static class Arguments extends ArgumentsBase {
        /**
         * Not final, so it can be filled in after construction; validate must run after any
         * setOnlineId call or it judges the old value.
         */
        private String onlineId;
        /** 登録ID **/
        private final String registrationId;

        public Arguments(int requestCode, String onlineId, String registrationId) {
            super(requestCode);
            this.onlineId = onlineId;
            this.registrationId = registrationId;
        }

        public void setOnlineId(String onlineId) {
            this.onlineId = onlineId;
        }

        @Override
        @SneakyThrows
        public void validate() {
            // onlineId is checked first, so when both are empty only the onlineId error is logged
            // before the exception.
            if (StringUtils.isEmpty(onlineId)) {
                Logger.error("onlineId is empty.");
                throw new CommunityCoreException(-1);
            } else if (StringUtils.isEmpty(registrationId)) {
                Logger.error("registrationId is empty.");
                throw new CommunityCoreException(-1);
            }
        }
    }

    @ToString
    public static class Success extends SuccessBase<Arguments> {
        public Success(Arguments arguments) {
            super(arguments);
        }
    }

    @ToString
    public static class Failure extends FailureBase<Arguments> {
        public Failure(Arguments arguments, int[] errorCodes) {
            // Fewer than two entries throw ArrayIndexOutOfBoundsException; index 0 is the error
            // code and index 1 the detail code.
            super(arguments, errorCodes[0], errorCodes[1]);
        }
    }
}
