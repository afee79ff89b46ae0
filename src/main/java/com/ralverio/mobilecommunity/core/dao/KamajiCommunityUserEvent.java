/*
 * Describes one event performed on a user in a community, as flat fields that Jackson writes
 * through the getters. deviceType and eventType are preset, and the rest are filled through the
 * setters.
 */
package com.ralverio.mobilecommunity.core.dao;

/**
 * Primitive int fields (role, action, messageAttached and plusUserAffected) are always serialized
 * and read 0 when unset, while NON_NULL leaves out null String fields.
 */
public class KamajiCommunityUserEvent extends JsonBase {

    /**
     * Client device type, 235 by default
     */
    private int deviceType = 235;

    /**
     * Client event time
     */
    private String time;

    /**
     * Event type, 22 by default
     */
    private int eventType = 22;

    /**
     * Whether the affected user has a PS+ account
     */
    private int plusUserAffected;

    /**
     * Unique identifier of community
     */
    private String communityId;

    /**
     * User role in community
     */
    private int role;

    /**
     * User on whom the event was performed
     */
    private String onlineIdAffected;

    /**
     * User's performed action to the community
     */
    private int action;

    /**
     * Whether a message is attached to the event
     */
    private int messageAttached;

    /**
     * Entry point
     */
    private String entryPoint;

    /**
     * User's accountId
     */
    private String accountId;

    /**
     * Notification settings configured for the community
     */
    private String notificationSettings;

    @SuppressWarnings("unused")
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Stores any int; this class defines no action codes.
     */
    @SuppressWarnings("unused")
    public void setAction(int action) {
        this.action = action;
    }

    @SuppressWarnings("unused")
    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    @SuppressWarnings("unused")
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Unlike in the post event, entryPoint has no preset here, so it stays out of the JSON until
     * it is set.
     */
    @SuppressWarnings("unused")
    public void setEntryPoint(String entryPoint) {
        this.entryPoint = entryPoint;
    }

    /**
     * Replaces the preset 22.
     */
    @SuppressWarnings("unused")
    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    /**
     * An int flag rather than a boolean; 0 is sent when it is never set.
     */
    @SuppressWarnings("unused")
    public void setMessageAttached(int messageAttached) {
        this.messageAttached = messageAttached;
    }

    /**
     * Kept as one opaque string; no structure is parsed or checked here.
     */
    @SuppressWarnings("unused")
    public void setNotificationSettings(String notificationSettings) {
        this.notificationSettings = notificationSettings;
    }

    /**
     * Names the affected user by online ID, while accountId is set separately through
     * setAccountId; both are optional strings that are dropped from the JSON when null.
     */
    @SuppressWarnings("unused")
    public void setOnlineIdAffected(String onlineIdAffected) {
        this.onlineIdAffected = onlineIdAffected;
    }

    @SuppressWarnings("unused")
    public void setPlusUserAffected(int plusUserAffected) {
        this.plusUserAffected = plusUserAffected;
    }

    /**
     * This class defines no role values; 0 is sent when the role is never set.
     */
    @SuppressWarnings("unused")
    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Stored as given; the time format is left to the caller.
     */
    @SuppressWarnings("unused")
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Prints all twelve properties in declaration order; null strings print as null and
     * additionalProperties are omitted.
     */
    @Override
    public String toString() {
        return "KamajiCommunityUserEvent(deviceType=" + this.getDeviceType() + ", " +
                "time=" + this.getTime() + ", " +
                "eventType=" + this.getEventType() + ", " +
                "plusUserAffected=" + this.getPlusUserAffected() + ", " +
                "communityId=" + this.getCommunityId() + ", " +
                "role=" + this.getRole() + ", " +
                "onlineIdAffected=" + this.getOnlineIdAffected() + ", " +
                "action=" + this.getAction() + ", " +
                "messageAttached=" + this.getMessageAttached() + ", " +
                "entryPoint=" + this.getEntryPoint() + ", " +
                "accountId=" + this.getAccountId() + ", " +
                "notificationSettings=" + this.getNotificationSettings() + ")";
    }

    /**
     * Jackson derives each JSON key from the getter name; for example, getPlusUserAffected gives
     * plusUserAffected.
     */
    public int getDeviceType() {
        return deviceType;
    }

    public String getTime() {
        return time;
    }

    public int getEventType() {
        return eventType;
    }

    public int getPlusUserAffected() {
        return plusUserAffected;
    }

    public String getCommunityId() {
        return communityId;
    }

    public int getRole() {
        return role;
    }

    public String getOnlineIdAffected() {
        return onlineIdAffected;
    }

    public int getAction() {
        return action;
    }

    public int getMessageAttached() {
        return messageAttached;
    }

    public String getEntryPoint() {
        return entryPoint;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getNotificationSettings() {
        return notificationSettings;
    }
}
