/*
 * Singleton handle on the "platformPrivacy" preferences file; it adds nothing beyond
 * BasePreferences' typed getters and setters.
 */
package com.ralverio.mobilecommunity.preferences;

public class PlatformPrivacyPreferences extends BasePreferences {

    private static PlatformPrivacyPreferences instance = new PlatformPrivacyPreferences("platformPrivacy");

    private PlatformPrivacyPreferences(String prefsName) {
        super(prefsName);
    }

    public static PlatformPrivacyPreferences getPrefs() {
        return instance;
    }
}
