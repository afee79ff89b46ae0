/*
 * Gives each older screen a fixed Tracker.PageType; AnalyticsTracker.trackScreen reads it through
 * getPageType and passes it to Tracker.INSTANCE.trackPage or trackPageWithExtras, so a new screen
 * here needs a matching PageType.
 */
package com.ralverio.mobilecommunity.analytics;

import com.ralverio.mobilecommunity.account.Tracker;

/**
 * Screen names of the older screens, each reported as the tracker's page of the same screen.
 */
public enum ScreenName {
    MY_COMMUNITIES(Tracker.PageType.MY_COMMUNITIES),
    COMMUNITY_SETTING_NOTIFICATION(Tracker.PageType.COMMUNITY_SETTING_NOTIFICATION),
    PHOTO_ERROR(Tracker.PageType.PHOTO_ERROR),
    SETTINGS_NOTIFICATION(Tracker.PageType.SETTINGS_NOTIFICATION),
    SETTINGS_RINGTONE(Tracker.PageType.SETTINGS_RINGTONE),
    SETTINGS_ABOUT(Tracker.PageType.SETTINGS_ABOUT),
    SETTINGS_USER_AGREEMENT(Tracker.PageType.SETTINGS_USER_AGREEMENT),
    SETTINGS_PRIVACY_POLICY(Tracker.PageType.SETTINGS_PRIVACY_POLICY),
    SETTINGS_INTELLECTUAL_PROPERTY(Tracker.PageType.SETTINGS_INTELLECTUAL_PROPERTY),
    /**
     * Reported under PageType.GRIEF, whose name differs from this constant's.
     */
    GRIEF_REPORT_CONSTANT(Tracker.PageType.GRIEF);

    private final Tracker.PageType pageType;

    ScreenName(Tracker.PageType pageType) {
        this.pageType = pageType;
    }

    /**
     * Non-null for every constant shown, since each passes a PageType constant.
     */
    public Tracker.PageType getPageType() {
        return pageType;
    }
}
