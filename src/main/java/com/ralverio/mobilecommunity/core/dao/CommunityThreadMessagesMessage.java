/*
 * Holds one message: id, text, creation time as a string, images, author, status, reply count, an
 * event and an optional parent message of this same type. Plain setters and getters store and
 * return each value unchanged, and toString prints all of them, descending into the parent through
 * the parent's own toString.
 */
package com.ralverio.mobilecommunity.core.dao;

import java.util.ArrayList;
import java.util.List;

public class CommunityThreadMessagesMessage extends JsonBase {
    private String id;
    private String creationTimestamp;
    private String message;
    /**
     * Starts as an empty list, so getImages returns a list until setImages replaces it, possibly
     * with null; the getter returns the stored list, not a copy.
     */
    private List<Image> images = new ArrayList<>();
    private Author author;
    private String status;
    /**
     * Boxed, so null means the count was never set rather than zero replies.
     */
    private Integer replyCount;
    private Event event;
    /**
     * Same type as the enclosing class, so a reply can hold the message it answers, and parent
     * chains of any depth can be held.
     */
    private CommunityThreadMessagesMessage parentMessage;

    public void setId(String id) {
        this.id = id;
    }

    public void setCreationTimestamp(String creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setReplyCount(Integer replyCount) {
        this.replyCount = replyCount;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void setParentMessage(CommunityThreadMessagesMessage parentMessage) {
        this.parentMessage = parentMessage;
    }

    public String toString() {
        // Concatenating getParentMessage() calls the parent's toString, so a message with a
        // two-level parent chain prints three nested CommunityThreadMessagesMessage(...) blocks,
        // and a missing parent prints as null.
        return "CommunityThreadMessagesMessage(id=" + this.getId() + ", creationTimestamp=" + this.getCreationTimestamp() + ", message=" + this.getMessage() + ", images=" + this.getImages() + ", author=" + this.getAuthor() + ", status=" + this.getStatus() + ", replyCount=" + this.getReplyCount() + ", event=" + this.getEvent() + ", parentMessage=" + this.getParentMessage() + ")";
    }

    public String getId() {
        return this.id;
    }

    public String getCreationTimestamp() {
        return this.creationTimestamp;
    }

    public String getMessage() {
        return this.message;
    }

    public List<Image> getImages() {
        return this.images;
    }

    public Author getAuthor() {
        return this.author;
    }

    public String getStatus() {
        return this.status;
    }

    public Integer getReplyCount() {
        return this.replyCount;
    }

    public Event getEvent() {
        return this.event;
    }

    public CommunityThreadMessagesMessage getParentMessage() {
        return this.parentMessage;
    }
}
