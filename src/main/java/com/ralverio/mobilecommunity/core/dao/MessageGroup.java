/*
 * Holds a message group ID and its modified date, both as raw strings bound by Jackson. The date
 * is not parsed, and get_date is not overridden, so calling it logs an error and returns null.
 */
package com.ralverio.mobilecommunity.core.dao;

public class MessageGroup extends JsonBase {
    private String messageGroupId;
    private String messageGroupModifiedDate;

    @SuppressWarnings("unused")
    public void setMessageGroupId(String messageGroupId) {
        this.messageGroupId = messageGroupId;
    }

    @SuppressWarnings("unused")
    public void setMessageGroupModifiedDate(String messageGroupModifiedDate) {
        this.messageGroupModifiedDate = messageGroupModifiedDate;
    }

    @Override
    public String toString() {
        return "MessageGroup(messageGroupId=" + this.getMessageGroupId() + ", " +
                "messageGroupModifiedDate=" + this.getMessageGroupModifiedDate() + ")";
    }

    public String getMessageGroupId() {
        return messageGroupId;
    }

    public String getMessageGroupModifiedDate() {
        return messageGroupModifiedDate;
    }
}
