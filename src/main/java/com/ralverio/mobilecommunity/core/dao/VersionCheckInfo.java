/*
 * Holds a list of version check items, each with a sunset flag and strings for the required app
 * version and supported system version.
 */
package com.ralverio.mobilecommunity.core.dao;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class VersionCheckInfo extends JsonBase {
    @Getter
    @Setter
    @ToString
    public static class Item extends JsonBase {
        private boolean sunset;
        private String requiredAndroidAppVersion;
        private String supportAndroidSysVersion;
    }

    private ArrayList<Item> item;
}
