/*
 * Describes a community search request. Arguments carries the keyword, sort order, timezone,
 * language, member-count filter, limit and a continuation URI, and validate demands only a
 * non-empty keyword. Success returns the matching Communities together with the Arguments, and
 * Failure reads its error and detail codes from a two-element array.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreException;
import com.ralverio.mobilecommunity.core.dao.Communities;
import com.ralverio.mobilecommunity.util.Logger;

import lombok.Getter;
import lombok.SneakyThrows;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

/**
 * 検索条件にマッチするコミュニティの一覧を取得する。
 */
public class SearchCommunities extends ApiBase {

    // -------------------------------------------------------------
    // getter / setter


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

    // -------------------------------------------------------------
    // static classes

    @ToString
    @Getter
    public static class Arguments extends ArgumentsBase {
        /** 検索キーワード */
        private final String query;
        /** ソート順 */
        private final CommunityCoreDefs.Sort sort;
        /**
         * Timezone filter passed through unchecked; like sort, language and memberCount it may be
         * null as far as validate is concerned.
         */
        private final CommunityCoreDefs.Timezone timezone;
        /** 言語 */
        private final CommunityCoreDefs.Language language;
        /** メンバー数 */
        private final CommunityCoreDefs.MemberCount memberCount;
        /** リミット */
        private final int limit;
        /** 検索結果の続き */
        private final String uri;

        public Arguments(int requestCode, String query, CommunityCoreDefs.Sort sort, CommunityCoreDefs.Timezone timezone,
                         CommunityCoreDefs.Language language, CommunityCoreDefs.MemberCount memberCount, int limit, String uri) {
            super(requestCode);
            this.query = query;
            this.sort = sort;
            this.timezone = timezone;
            this.language = language;
            this.memberCount = memberCount;
            this.limit = limit;
            this.uri = uri;
        }

        @Override
        @SneakyThrows
        public void validate() {
            // Only the query is checked; limit may be zero or negative and uri may be empty
            // without failing here. An empty query is logged before the exception, so the cause
            // shows in the log even though the error code is always -1.
            boolean shouldRaiseException = false;
            if (StringUtils.isEmpty(query)) {
                Logger.error("query is empty.");
                shouldRaiseException = true;
            }

            if (shouldRaiseException) {
                throw new CommunityCoreException(-1);
            }
        }
    }

    @Getter
    public static class Success extends SuccessBase<Arguments> {
        private final Communities communities;

        public Success(Arguments arguments, Communities communities) {
            super(arguments);
            this.communities = communities;
        }
    }

    @ToString
    public static class Failure extends FailureBase<Arguments> {
        public Failure(Arguments arguments, int[] errorCodes) {
            // errorCodes[0] is the error code and errorCodes[1] the detail code; a shorter array
            // throws ArrayIndexOutOfBoundsException.
            super(arguments, errorCodes[0], errorCodes[1]);
        }
    }
}
