/*
 * Describes one impression event as flat fields written to JSON through the getters. deviceType,
 * eventType and impressionType are preset in the initializers, and the other fields are filled
 * through the setters.
 */
package com.ralverio.mobilecommunity.core.dao;

public class KamajiImpressionEvent extends JsonBase {

    /**
     * Client device type, 235 by default
     */
    private int deviceType = 235;

    /**
     * Client event time
     */
    private String time;

    /**
     * Event type, 18 by default
     */
    private int eventType = 18;

    /**
     * Impression type, 13240 by default
     */
    private int impressionType = 13240;

    /**
     * A plain string identifier; its key is omitted from the JSON while it is null.
     */
    private String storyId;

    /**
     * User's accountId
     */
    private String accountId;

    /**
     * A primitive int, so it is sent as 0 when never set.
     */
    private int sourceContext;

    @SuppressWarnings("unused")
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @SuppressWarnings("unused")
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    @SuppressWarnings("unused")
    public void setEventType(int eventType) {
        // Replaces the preset 18.
        this.eventType = eventType;
    }

    /**
     * Replaces the preset 13240; any int is accepted.
     */
    @SuppressWarnings("unused")
    public void setImpressionType(int impressionType) {
        this.impressionType = impressionType;
    }

    @SuppressWarnings("unused")
    public void setSourceContext(int sourceContext) {
        this.sourceContext = sourceContext;
    }

    @SuppressWarnings("unused")
    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    /**
     * The time string is stored as given; no format is checked here.
     */
    @SuppressWarnings("unused")
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Prints all seven properties in declaration order; additionalProperties are left out.
     */
    @Override
    public String toString() {
        return "KamajiImpressionEvent(deviceType=" + this.getDeviceType() + ", " +
                "time=" + this.getTime() + ", " +
                "eventType=" + this.getEventType() + ", " +
                "impressionType=" + this.getImpressionType() + ", " +
                "storyId=" + this.getStoryId() + ", " +
                "accountId=" + this.getAccountId() + ", " +
                "sourceContext=" + this.getSourceContext() + ")";
    }

    /**
     * Jackson derives each JSON key from its getter name, so renaming a getter changes the key
     * that is sent.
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

    public int getImpressionType() {
        return impressionType;
    }

    public String getStoryId() {
        return storyId;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getSourceContext() {
        return sourceContext;
    }
}
