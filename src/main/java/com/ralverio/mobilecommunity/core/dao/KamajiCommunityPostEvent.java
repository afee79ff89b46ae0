/*
 * Describes one community post event as flat fields written to JSON through the getters.
 * deviceType, eventType and entryPoint come preset, and the rest are filled through the setters.
 * Unset ints go out as 0, while null strings such as originalMessageId are dropped by the NON_NULL
 * rule from JsonBase.
 */
package com.ralverio.mobilecommunity.core.dao;

/**
 * The field initializers apply to every new instance, so a freshly built event already carries a
 * device type, an event type and an entry point.
 */
public class KamajiCommunityPostEvent extends JsonBase {

    /**
     * Client device type, 235 by default
     */
    private int deviceType = 235;

    /**
     * Client event time
     */
    private String time;

    /**
     * Event type, 23 by default
     */
    private int eventType = 23;

    /**
     * Whether the user has a PS+ account
     */
    private int plusUser;

    /**
     * Unique identifier of community
     */
    private String communityId;

    /**
     * User's performed action to the community
     */
    private int action;

    /**
     * Identifier of the posted message
     */
    private String messageId;

    /**
     * Type of the posted item
     */
    private int attachmentTypeId;

    /**
     * Identifier of the parent message
     */
    private String originalMessageId;

    /**
     * Entry point
     */
    private String entryPoint = "CommunityMobileApp";

    /**
     * User's accountId
     */
    private String accountId;

    /**
     * Passed through unchanged as a String and omitted from the JSON while null.
     */
    private String cust08;

    @SuppressWarnings("unused")
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @SuppressWarnings("unused")
    public void setAction(int action) {
        this.action = action;
    }

    /**
     * This class defines no attachment type codes; the int is stored as given, and 0 is sent when
     * it is unset.
     */
    @SuppressWarnings("unused")
    public void setAttachmentTypeId(int attachmentTypeId) {
        this.attachmentTypeId = attachmentTypeId;
    }

    @SuppressWarnings("unused")
    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    @SuppressWarnings("unused")
    public void setCust08(String cust08) {
        this.cust08 = cust08;
    }

    @SuppressWarnings("unused")
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Replaces the CommunityMobileApp preset; passing null removes the key from the JSON entirely,
     * because NON_NULL drops it.
     */
    @SuppressWarnings("unused")
    public void setEntryPoint(String entryPoint) {
        this.entryPoint = entryPoint;
    }

    /**
     * Replaces the preset 23.
     */
    @SuppressWarnings("unused")
    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    @SuppressWarnings("unused")
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * Stays null unless this is called, and the key is then absent from the output rather than
     * sent empty.
     */
    @SuppressWarnings("unused")
    public void setOriginalMessageId(String originalMessageId) {
        this.originalMessageId = originalMessageId;
    }

    /**
     * An int flag, not a boolean; it is sent as 0 when unset.
     */
    @SuppressWarnings("unused")
    public void setPlusUser(int plusUser) {
        this.plusUser = plusUser;
    }

    @SuppressWarnings("unused")
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Prints all twelve properties in declaration order, with cust08 last; null strings print as
     * null and additionalProperties are omitted.
     */
    @Override
    public String toString() {
        return "KamajiCommunityPostEvent(deviceType=" + this.getDeviceType() + ", " +
                "time=" + this.getTime() + ", " +
                "eventType=" + this.getEventType() + ", " +
                "plusUser=" + this.getPlusUser() + ", " +
                "communityId=" + this.getCommunityId() + ", " +
                "action=" + this.getAction() + ", " +
                "messageId=" + this.getMessageId() + ", " +
                "attachmentTypeId=" + this.getAttachmentTypeId() + ", " +
                "originalMessageId=" + this.getOriginalMessageId() + ", " +
                "entryPoint=" + this.getEntryPoint() + ", " +
                "accountId=" + this.getAccountId() + ", " +
                "cust08=" + this.getCust08() + ")";
    }

    /**
     * Jackson names each JSON key after its getter, so renaming a getter changes the key that is
     * sent.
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

    public int getPlusUser() {
        return plusUser;
    }

    public String getCommunityId() {
        return communityId;
    }

    public int getAction() {
        return action;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getAttachmentTypeId() {
        return attachmentTypeId;
    }

    public String getOriginalMessageId() {
        return originalMessageId;
    }

    public String getEntryPoint() {
        return entryPoint;
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * This getter and its setter expose cust08 to Jackson, which uses the name as the JSON key as
     * it stands.
     */
    public String getCust08() {
        return cust08;
    }
}
