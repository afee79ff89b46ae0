/*
 * Describes the request that fetches one community by its ID. Arguments holds only the community
 * ID and rejects it when it is null or empty. Success adds the returned Community object, Failure
 * adds two error values from an array, and the three overrides return these nested types.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.CommunityCoreException;
import com.ralverio.mobilecommunity.core.dao.Community;
import com.ralverio.mobilecommunity.util.Logger;

import org.apache.commons.lang3.StringUtils;

import lombok.Getter;
import lombok.SneakyThrows;
import lombok.ToString;

/**
 * 指定されたコミュニティの情報を取得します。
 */
public class GetCommunity extends ApiBase {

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
         * コミュニティID
         */
        private final String communityId;

        /**
         * GetCommunityのリクエスト引数のコンストラクタです。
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
            // isEmpty covers both null and ""; the error is logged before the throw so the cause
            // shows up in the log.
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
         * コミュニティ情報
         */
        private final Community community;

        /**
         * GetCommunityのリクエスト成功レスポンス引数のコンストラクタです。
         *
         * @param arguments リクエスト引数
         * @param community コミュニティの情報
         */
        public Success(final Arguments arguments, final Community community) {
            super(arguments);
            // The Community is stored as given, with no null check.
            this.community = community;
        }

    }

    @ToString
    public static class Failure extends FailureBase<Arguments> {

        /**
         * Passes errorCode[0] and errorCode[1] in that order, so {3, 7} gives 3 then 7; an array
         * shorter than two elements throws ArrayIndexOutOfBoundsException.
         */
        public Failure(final Arguments arguments, final int[] errorCode) {
            super(arguments, errorCode[0], errorCode[1]);
        }

    }

}
