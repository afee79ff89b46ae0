/*
 * Singleton over the "appSetting" preferences file. Its constructor seeds defaults for
 * notification and sound settings.
 */
package com.ralverio.mobilecommunity.preferences;

/**
 * アプリケーションの設定値と標準値を管理するクラス.
 */
public class AppSettingsPreferences extends BasePreferences {
    
    /**
     * Created during class initialisation, which already reads and writes storage through
     * ClientApplication.getInstance().
     */
    private static AppSettingsPreferences instance = new AppSettingsPreferences("appSetting");
    
    private AppSettingsPreferences(String prefsName) {
        super(prefsName);
        applyDefaults();
    }
    
    public static AppSettingsPreferences getPrefs() {
        return instance;
    }
    
    /**
     * Only missing keys are written, so stored user choices survive. Each put commits separately.
     * Defaults are written only when the singleton is built, so keys removed later by clearAll
     * read back as false or "" until the next process start.
     */
    private void applyDefaults() {
        if (!contains("pushNotifications")) {
            putBoolean("pushNotifications", true);
        }
        if (!contains("showPreview")) {
            putBoolean("showPreview", true);
        }
        if (!contains("vibrate")) {
            putBoolean("vibrate", true);
        }
        if (!contains("led")) {
            putBoolean("led", true);
        }
        if (!contains("soundEffects")) {
            putBoolean("soundEffects", true);
        }
        if (!contains("ringtone")) {
            putString("ringtone", "android.resource://com.ralverio.mobilecommunity/raw/notification");
        }
        
    }

}
