/*
 * Describes a paged request for the sessions of one community. Arguments carries the community ID,
 * a maximum count and a next-page URI, and only the ID is validated. Success adds the returned
 * Sessions collection, and Failure adds two error values. The three overrides return these nested
 * types.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.CommunityCoreException;
import com.ralverio.mobilecommunity.core.dao.Sessions;
import com.ralverio.mobilecommunity.util.Logger;

import org.apache.commons.lang3.StringUtils;

import lombok.Getter;
import lombok.SneakyThrows;
import lombok.ToString;

/**
 * 指定されたコミュニティのセッションの一覧を取得します。
 */
public class GetCommunitySessions extends ApiBase {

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
     * All fields are final with getters only. limit and uri are kept as given, so a limit of 0 or
     * a null uri reaches callers unchanged.
     */
    @Getter
    @ToString
    public static class Arguments extends ArgumentsBase {

        /**
         * コミュニティID
         */
        private final String communityId;

        /**
         * 最大取得件数
         */
        private final int limit;

        /**
         * 次の要求の先頭を指定するURL
         */
        private final String uri;

        /**
         * GetCommunitySessionsのリクエスト引数のコンストラクタです。
         *
         * @param requestId   リクエスト識別ID
         * @param communityId コミュニティID
         * @param limit       最大取得件数
         * @param uri         次の要求の先頭を指定するURL
         */
        public Arguments(final int requestId, final String communityId,
                         final int limit, final String uri) {
            super(requestId);
            this.communityId = communityId;
            this.limit = limit;
            this.uri = uri;
        }

        @Override
        @SneakyThrows
        public void validate() {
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
         * グループセッション情報を格納したコレクション
         */
        private final Sessions sessions;

        /**
         * GetCommunitySessionsのリクエスト成功レスポンス引数のコンストラクタです。
         *
         * @param arguments リクエスト引数
         * @param sessions  グループセッション情報を格納したコレクション
         */
        public Success(final Arguments arguments, final Sessions sessions) {
            super(arguments);
            // Sessions is stored as given, with no null check.
            this.sessions = sessions;
        }

    }

    @ToString
    public static class Failure extends FailureBase<Arguments> {

        /**
         * Takes two values from errorCode, index 0 then index 1; for {3, 7} the base receives 3
         * and 7.
         */
        public Failure(final Arguments arguments, final int[] errorCode) {
            super(arguments, errorCode[0], errorCode[1]);
        }

    }

}
