/*
 * Describes the request that deletes a registration ID tied to an online ID. The three overrides
 * return the nested argument, success and failure types. Arguments holds both IDs and rejects
 * either one being null or empty, Success wraps only the arguments, and Failure adds two error
 * values read from an array.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.CommunityCoreException;
import com.ralverio.mobilecommunity.util.Logger;

import org.apache.commons.lang3.StringUtils;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 指定されたレジストレーションIDを削除します。
 */
public class DeleteRegistrationId extends ApiBase {

    @Override
    public Class<? extends ArgumentsBase> getArgumentsClass() {
        return Arguments.class;
    }

    @Override
    public Class<? extends SuccessBase> getSuccessClass() {
        return Success.class;
    }

    @Override
    public Class<? extends FailureBase> getFailureClass() {
        return Failure.class;
    }

    @Getter
    @ToString
    public static class Arguments extends ArgumentsBase {

        /**
         * オンラインID
         */
        @Setter
        private String onlineId;

        /**
         * レジストレーションID
         */
        private final String registrationId;

        /**
         * DeleteRegistrationIdリクエストの引数のコンストラクタです。
         * @param requestId        リクエスト識別ID
         * @param onlineId        オンラインID
         * @param registrationId  レジストレーションID
         */
        public Arguments(final int requestId,
                         final String onlineId, final String registrationId) {
            super(requestId);
            // onlineId is the only field with a Lombok setter, so it can be replaced after
            // construction. validate checks whatever value the field holds when it is called.
            this.onlineId = onlineId;
            this.registrationId = registrationId;
        }

        @Override
        public void validate() throws CommunityCoreException {
            if (StringUtils.isEmpty(onlineId)) {
                Logger.error("onlineId is empty.");
                throw new CommunityCoreException(-1);
            }

            if (StringUtils.isEmpty(registrationId)) {
                Logger.error("registrationId is empty.");
                throw new CommunityCoreException(-1);
            }
        }
    }

    /**
     * このリクエストの成功レスポンス引数です。
     */
    @ToString
    public static class Success extends SuccessBase<Arguments> {

        /**
         * DeleteRegistrationIdリクエストの成功レスポンス引数のコンストラクタです。
         * @param arguments 引数
         */
        public Success(final Arguments arguments) {
            super(arguments);
        }
    }

    /**
     * このリクエストの失敗レスポンス引数です。
     */
    @ToString
    public static class Failure extends FailureBase<Arguments> {

        /**
         * DeleteRegistrationIdリクエストの失敗レスポンス引数のコンストラクタです。
         * @param arguments 引数
         * @param errorCode エラーコードID
         */
        public Failure(final Arguments arguments, final int[] errorCode) {
            // Reads errorCode[0] then errorCode[1]; an array with fewer than two elements throws
            // ArrayIndexOutOfBoundsException.
            super(arguments, errorCode[0], errorCode[1]);
        }
    }
}
