/*
 * Holds two push-notification switches, one for replies and one for wall posts.
 */
package com.ralverio.mobilecommunity.core.dao;

/**
 * the preferences of PushNotification
 */
public class Preferences extends JsonBase {

    /**
     * Boxed Booleans, so each may be null, which lets an unset switch be told apart from an
     * explicit false; any caller that unboxes must handle null.
     */
    private Boolean repliesNotification;
    private Boolean wallNotification;

    public void setRepliesNotification(Boolean repliesNotification) {
        this.repliesNotification = repliesNotification;
    }

    public void setWallNotification(Boolean wallNotification) {
        this.wallNotification = wallNotification;
    }

    public String toString() {
        return "Preferences(repliesNotification=" + this.getRepliesNotification() + ", wallNotification=" + this.getWallNotification() + ")";
    }

    public Boolean getRepliesNotification() {
        return this.repliesNotification;
    }

    public Boolean getWallNotification() {
        return this.wallNotification;
    }
}
