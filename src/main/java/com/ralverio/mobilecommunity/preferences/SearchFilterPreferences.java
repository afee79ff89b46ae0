/*
 * Singleton handle on the "searchFilter" preferences file; it adds nothing beyond BasePreferences'
 * typed getters and setters.
 */
package com.ralverio.mobilecommunity.preferences;

public class SearchFilterPreferences extends BasePreferences {

    private static SearchFilterPreferences instance = new SearchFilterPreferences("searchFilter");

    private SearchFilterPreferences(String prefsName) {
        super(prefsName);
    }

    public static SearchFilterPreferences getPrefs() {
        return instance;
    }
}
