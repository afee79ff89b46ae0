package com.ralverio.mobilecommunity.analytics;

import com.ralverio.mobilecommunity.account.Tracker;

/**
 * Action events of the older screens, each reported as the tracker's event of the same kind.
 */
public enum AnalyticsEvent {
    COMMUNITY_ACTION(Tracker.EventType.COMMUNITY_ACTION),
    SETTINGS_ACTION(Tracker.EventType.SETTINGS_ACTION);

    private final Tracker.EventType eventType;

    AnalyticsEvent(Tracker.EventType eventType) {
        this.eventType = eventType;
    }

    public Tracker.EventType getEventType() {
        return eventType;
    }
}
