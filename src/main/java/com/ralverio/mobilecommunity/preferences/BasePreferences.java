/*
 * Thin typed wrapper over one named, private SharedPreferences file; subclasses supply the name
 * and keep a singleton. The file is looked up on every call through the application instance.
 * Getters without a default return false, 0, 0L or "". Each put commits synchronously on its own,
 * while clearAll writes asynchronously.
 */
package com.ralverio.mobilecommunity.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralverio.mobilecommunity.ClientApplication;

public class BasePreferences {

    private final String prefsName;

    protected BasePreferences(String prefsName) {
        this.prefsName = prefsName;
    }


    // ----- 値の読み出し -----

    public boolean getBoolean(String key) {
        // A missing key reads as false, not as the subclass's seeded default.
        return getPrefs().getBoolean(key, false);
    }

    public boolean getBoolean(String key, Boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public int getInt(String key) {
        return getPrefs().getInt(key, 0);
    }

    public long getLong(String key) {
        return getPrefs().getLong(key, 0L);
    }

    /**
     * A missing key reads as "", never null.
     */
    public String getString(String key) {
        return getPrefs().getString(key, "");
    }

    public String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }


    // ----- 値の保存 -----

    // 値は呼び出し毎にコミットしてよいとする。

    public void putBoolean(String key, Boolean value) {
        // commit() writes synchronously and returns only after the write, so a following read sees
        // the value.
        getPrefs().edit().putBoolean(key, value).commit();
    }

    public void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).commit();
    }

    public void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).commit();
    }

    public void putString(String key, String value) {
        getPrefs().edit().putString(key, value).commit();
    }


    /**
     * 設定値をクリアする.
     */
    public void clearAll() {
        // apply() is asynchronous, unlike the commit() used by every put.
        getPrefs().edit().clear().apply();
    }

    public boolean contains(String key) {
        return getPrefs().contains(key);
    }

    /**
     * Fetched anew each call; Android returns the same cached instance for the same name.
     */
    private SharedPreferences getPrefs() {
        return ClientApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
    
}
