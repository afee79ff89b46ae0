/*
 * Keeps a level, 5 at start, and an enabled flag, true at start, in one lazily created instance
 * that getInstance hands to every caller.
 */
package com.ralverio.mobilecommunity.common;

public class AppSettings {

    int level = 5;
    boolean enabled = true;

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return this.level;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }


    private static AppSettings instance;

    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }
}
