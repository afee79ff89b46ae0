/*
 * Describes the request that lists the threads of one community. Unlike the other list requests
 * here, Arguments has no limit or URI, only the community ID, which must be non-empty. Success
 * adds the returned Threads collection, Failure adds two error values, and the three overrides
 * return these nested types.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.CommunityCoreException;
import com.ralverio.mobilecommunity.core.dao.Threads;
import com.ralverio.mobilecommunity.util.Logger;

import org.apache.commons.lang3.StringUtils;

import lombok.Getter;
import lombok.SneakyThrows;
import lombok.ToString;

/**
 * コミュニティスレッドの一覧を取得します。
 */
public class GetCommunityThreads extends ApiBase {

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

    /**
     * Holds just the community ID, final and exposed through a getter.
     */
    @Getter
    @ToString
    public static class Arguments extends ArgumentsBase {

        /**
         * コミュニティID
         */
        private final String communityId;

        /**
         * GetCommunityThreadsのリクエスト引数のコンストラクタです。
         *
         * @param requestId   リクエスト識別ID
         * @param communityId コミュニティID
         */
        public Arguments(final int requestId, final String communityId) {
            super(requestId);
            this.communityId = communityId;
        }

        @Override
        @SneakyThrows
        public void validate() {
            // null or "" is logged and then rejected with CommunityCoreException(-1), thrown
            // undeclared through @SneakyThrows; an ID of spaces passes.
            if (StringUtils.isEmpty(communityId)) {
                Logger.error("communityId is empty.");
                throw new CommunityCoreException(-1);
            }
        }
    }

    @Getter
    @ToString
    public static class Success extends SuccessBase<Arguments> {

        /**
         * スレッド情報を格納したコレクション
         */
        private final Threads threads;

        /**
         * GetCommunityThreadsのリクエスト成功レスポンス引数のコンストラクタです。
         *
         * @param arguments リクエスト引数
         * @param threads   スレッド情報を格納したコレクション
         */
        public Success(final Arguments arguments, final Threads threads) {
            super(arguments);
            // Threads is stored as passed, with no null check.
            this.threads = threads;
        }

    }

    @ToString
    public static class Failure extends FailureBase<Arguments> {

        /**
         * GetCommunityThreadsのリクエスト失敗時レスポンス引数のコンストラクタです。
         *
         * @param arguments リクエスト引数
         * @param errorCode エラーコードID
         */
        public Failure(final Arguments arguments, final int[] errorCode) {
            // Reads errorCode[0] then errorCode[1]; for {3, 7} the base receives 3 and 7, and a
            // shorter array throws ArrayIndexOutOfBoundsException.
            super(arguments, errorCode[0], errorCode[1]);
        }

    }

}
