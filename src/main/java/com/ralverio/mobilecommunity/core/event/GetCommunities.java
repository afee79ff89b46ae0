/*
 * Describes a paged request for a list of communities. Arguments carries a maximum count and a URI
 * that marks where the next page starts. Success adds the returned Communities object, and Failure
 * adds two error values. The three overrides return these nested types.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.dao.Communities;

import lombok.Getter;
import lombok.ToString;

/**
 * ユーザーがメンバーになっているコミュニティの一覧を取得します。
 */
public class GetCommunities extends ApiBase {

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
     * Both fields are final and get only getters, so a page request cannot change after it is
     * built.
     */
    @Getter
    @ToString
    public static class Arguments extends ArgumentsBase {

        /**
         * 最大取得件数
         */
        private final int limit;

        /**
         * 次の要求の先頭を指定するURL
         */
        private final String uri;

        /**
         * GetCommunitiesのリクエスト引数のコンストラクタです。
         *
         * @param requestId リクエスト識別ID
         * @param limit     最大取得件数
         * @param uri       次の要求の先頭を指定するURL
         */
        public Arguments(final int requestId, final int limit, final String uri) {
            super(requestId);
            this.limit = limit;
            this.uri = uri;
        }

        /**
         * Accepts every value without any check, so a limit of 0 or below and a null or empty uri
         * all pass.
         */
        @Override
        public void validate() {
        }

    }

    @Getter
    @ToString
    public static class Success extends SuccessBase<Arguments> {

        /**
         * ユーザーがメンバーになっているコミュニティの一覧
         */
        private final Communities communities;

        /**
         * GetCommunitiesのリクエスト成功レスポンス引数のコンストラクタです。
         *
         * @param arguments リクエスト引数
         * @param communities ユーザーがメンバーになっているコミュニティ一覧
         */
        public Success(final Arguments arguments, final Communities communities) {
            super(arguments);
            // Stored exactly as passed; a null Communities is not rejected here.
            this.communities = communities;
        }

    }

    @ToString
    public static class Failure extends FailureBase<Arguments> {

        /**
         * GetCommunitiesのリクエスト失敗時レスポンス引数のコンストラクタです。
         *
         * @param arguments リクエスト引数
         * @param errorCode エラーコードID
         */
        public Failure(final Arguments arguments, final int[] errorCode) {
            // Passes errorCode[0] and errorCode[1] to the base in that order; the array needs at
            // least two elements or indexing throws.
            super(arguments, errorCode[0], errorCode[1]);
        }

    }

}
