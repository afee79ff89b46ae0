package com.ralverio.mobilecommunity.util;

import com.ralverio.mobilecommunity.preferences.BasePreferences;

/**
 * Static access to the app's general state file ("commonSetting"): sign-in flags, the last online id,
 * the account-upgrade marker and the hint flags. Missing strings read as "", missing flags as false.
 */
public final class PreferenceUtil {

    private static final class CommonPreferences extends BasePreferences {
        CommonPreferences() {
            super("commonSetting");
        }
    }

    private static CommonPreferences prefs;

    private PreferenceUtil() {
    }

    private static synchronized CommonPreferences prefs() {
        if (prefs == null) {
            prefs = new CommonPreferences();
        }
        return prefs;
    }

    public static String getString(String key) {
        return prefs().getString(key);
    }

    public static void putString(String key, String value) {
        prefs().putString(key, value);
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key);
    }

    public static boolean getBooleanOrDefault(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().putBoolean(key, value);
    }
}
