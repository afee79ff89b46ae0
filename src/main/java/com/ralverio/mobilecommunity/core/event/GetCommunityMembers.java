/*
 * Describes a paged request for the members of one community, filtered by a role from
 * CommunityCoreDefs. Arguments carries the community ID, the role, a maximum count and a next-page
 * URI. Success adds the returned CommunityMembers, and Failure adds two error values. The three
 * overrides return these nested types.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreException;
import com.ralverio.mobilecommunity.core.dao.CommunityMembers;

import org.apache.commons.lang3.StringUtils;

import lombok.Getter;
import lombok.SneakyThrows;
import lombok.ToString;

/**
 * 指定されたコミュニティのメンバーを取得します。
 */
public class GetCommunityMembers extends ApiBase {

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
     * The fields are not final, but Lombok generates only getters, so in this class they are
     * assigned only by the constructor.
     */
    @Getter
    @ToString
    public static class Arguments extends ArgumentsBase {

        /**
         * コミュニティID
         */
        private String communityId;

        /**
         * 要請対象のロール
         */
        private CommunityCoreDefs.Role role;

        /**
         * 最大取得件数
         */
        private int limit;

        /**
         * 次の要求の先頭を指定するURL
         */
        private String uri;

        /**
         * GetCommunityMembersのリクエスト引数のコンストラクタです。
         *
         * @param requestId   リクエスト識別ID
         * @param communityId コミュニティID
         * @param role        要請対象のロール
         * @param limit       最大取得件数
         * @param uri         次の要求の先頭を指定するURL
         */
        public Arguments(final int requestId, final String communityId,
                         final CommunityCoreDefs.Role role, final int limit,
                         final String uri) {
            super(requestId);
            this.communityId = communityId;
            this.role = role;
            this.limit = limit;
            // role, limit and uri are stored without checks; a null role or a negative limit
            // passes validation.
            this.uri = uri;
        }

        @Override
        @SneakyThrows
        public void validate() {
            // Only communityId is checked, and both null and "" count as empty.
            if (StringUtils.isEmpty(communityId)) {
                throw new CommunityCoreException(-1);
            }
        }
    }

    @Getter
    @ToString
    public static class Success extends SuccessBase<Arguments> {

        /**
         * メンバーの情報
         */
        private final CommunityMembers communityMembers;

        /**
         * GetCommunityMembersのリクエスト成功レスポンス引数のコンストラクタです。
         *
         * @param arguments        リクエスト引数
         * @param communityMembers メンバーの情報
         */
        public Success(final Arguments arguments,
                       final CommunityMembers communityMembers) {
            super(arguments);
            // The member collection is stored as given, with no null check.
            this.communityMembers = communityMembers;
        }

    }

    @ToString
    public static class Failure extends FailureBase<Arguments> {

        /**
         * GetCommunityMembersのリクエスト失敗時レスポンス引数のコンストラクタです。
         *
         * @param arguments リクエスト引数
         * @param errorCode エラーコードID
         */
        public Failure(final Arguments arguments, final int[] errorCode) {
            // errorCode[0] and errorCode[1] are forwarded in order; the array needs at least two
            // elements.
            super(arguments, errorCode[0], errorCode[1]);
        }

    }

}
