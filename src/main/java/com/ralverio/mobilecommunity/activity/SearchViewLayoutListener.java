/*
 * Forwards each global layout pass of a view tree to a community search view, which then
 * recomputes the size and position of its drop-down.
 */
package com.ralverio.mobilecommunity.activity;

import android.view.ViewTreeObserver;

import com.ralverio.mobilecommunity.view.CommunitySearchView;

/**
 * Implements layout listener for community search view.
 */
final class SearchViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final CommunitySearchView searchView;

    private SearchViewLayoutListener(CommunitySearchView searchView) {
        this.searchView = searchView;
    }

    /**
     * Returns the listener as its interface type; the constructor is private, so this is the only
     * way to create one.
     */
    static ViewTreeObserver.OnGlobalLayoutListener create(CommunitySearchView searchView) {
        return new SearchViewLayoutListener(searchView);
    }

    @Override
    public void onGlobalLayout() {
        searchView.adjustDropDownSizeAndPosition();
    }
}
