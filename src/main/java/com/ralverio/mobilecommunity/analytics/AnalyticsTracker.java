package com.ralverio.mobilecommunity.analytics;

import com.ralverio.mobilecommunity.account.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics entry of the older screens: screens and actions go to account.Tracker, as
 * util.AnalyticsTracker sends those of the current screens.
 */
public enum AnalyticsTracker {
    INSTANCE;

    public void trackScreen(ScreenName screen) {
        Tracker.INSTANCE.trackPage(screen.getPageType());
    }

    public void trackScreen(ScreenName screen, Map<String, ?> params) {
        Tracker.INSTANCE.trackPageWithExtras(screen.getPageType(), new HashMap<String, Object>(params));
    }

    public void trackEvent(AnalyticsEvent event, Map<String, ?> params) {
        Tracker.INSTANCE.trackEvent(event.getEventType(), new HashMap<String, Object>(params));
    }
}
