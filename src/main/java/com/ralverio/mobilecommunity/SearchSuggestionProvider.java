package com.ralverio.mobilecommunity;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Recent community searches; CommunityCoreManager clears them on sign-out.
 */
public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider {
    public SearchSuggestionProvider() {
        setupSuggestions("com.ralverio.mobilecommunity.SearchSuggestionProvider", DATABASE_MODE_QUERIES);
    }
}
