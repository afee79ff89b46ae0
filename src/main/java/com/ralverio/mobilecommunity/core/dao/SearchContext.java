/*
 * Pairs two SearchResults, friendContext and fofContext; unlike the other types here it does not
 * extend JsonBase.
 */
package com.ralverio.mobilecommunity.core.dao;

public class SearchContext {

    private SearchResults friendContext;
    private SearchResults fofContext;

    /**
     * The only constructor takes both values, so there is no no-argument form; neither argument is
     * checked, so either may be null, and the setters can replace them later.
     */
    public SearchContext(SearchResults friendContext, SearchResults fofContext) {
        this.friendContext = friendContext;
        this.fofContext = fofContext;
    }

    public void setFofContext(SearchResults fofContext) {
        this.fofContext = fofContext;
    }

    public void setFriendContext(SearchResults friendContext) {
        this.friendContext = friendContext;
    }

    public String toString() {
        return "SearchContext(friendContext=" + this.getFriendContext() + ", fofContext=" + this.getFofContext() + ")";
    }

    public SearchResults getFriendContext() {
        return this.friendContext;
    }

    public SearchResults getFofContext() {
        return this.fofContext;
    }

}
