/*
 * Describes a paged user search request. Arguments holds the query, page size, start offset and a
 * SearchContext, and validate ties the offset to the context. Success returns the SearchResults
 * plus a SearchContext, the type validate requires once the offset is above zero. Failure reads
 * its codes from a two-element array.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.CommunityCoreException;
import com.ralverio.mobilecommunity.core.dao.SearchContext;
import com.ralverio.mobilecommunity.core.dao.SearchResults;
import com.ralverio.mobilecommunity.util.Logger;

import lombok.Getter;
import lombok.SneakyThrows;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

/**
 * 入力したsearchQueryをもとにユーザー検索を実行する
 */
public class SearchUsers extends ApiBase {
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
        /** 条件 */
        private final String searchQuery;
        /** 取得の数 */
        private final int limit;
        /** 取得の開始位置 */
        private final int offset;
        /** searchContext */
        private final SearchContext searchContext;

        /**
         * The first parameter is named requestId here but goes to the same super constructor that
         * the other requests feed with a request code.
         */
        public Arguments(int requestId,
                         String searchQuery, int limit, int offset, SearchContext searchContext) {
            super(requestId);
            this.searchQuery = searchQuery;
            this.limit = limit;
            this.offset = offset;
            this.searchContext = searchContext;
        }

        @Override
        @SneakyThrows
        public void validate() {
            // Checks run in order and the first failure throws, so only one log line appears. The
            // first page (offset 0) must come without a context and any later page with one:
            // offset 20 with a null context fails, while offset 0 with null passes. A negative
            // offset matches neither branch and passes with or without a context, and limit is
            // never checked.
            if (StringUtils.isEmpty(searchQuery)) {
                Logger.error("searchQuery is empty.");
                throw new CommunityCoreException(-1);
            } else if (offset == 0 && searchContext != null) {
                Logger.error("offset = 0 , and searchContext is not null.");
                throw new CommunityCoreException(-1);
            } else if (offset > 0 && searchContext == null) {
                Logger.error("offset > 0 , and searchContext is null.");
                throw new CommunityCoreException(-1);
            }
        }
    }

    @ToString
    @Getter
    public static class Success extends SuccessBase<Arguments> {
        private final SearchResults searchResults;
        /**
         * Context returned with the results, stored separately from the one in the Arguments.
         */
        private final SearchContext searchContext;

        public Success(Arguments arguments,
                       SearchResults searchResults, SearchContext searchContext) {
            super(arguments);
            this.searchResults = searchResults;
            this.searchContext = searchContext;
        }
    }

    @ToString
    public static class Failure extends FailureBase<Arguments> {
        public Failure(Arguments arguments, int[] errorCodes) {
            // Needs at least two entries: index 0 is the error code, index 1 the detail code.
            super(arguments, errorCodes[0], errorCodes[1]);
        }
    }
}
