/*
 * Holds one page of messages in a thread, with the same paging fields as CommunityMembers plus
 * lastMessageId. Each entry is a CommunityThreadMessagesMessage; the page object only stores and
 * returns what it is given and derives nothing, such as size, from the list.
 */
package com.ralverio.mobilecommunity.core.dao;

import java.util.List;

public class CommunityThreadMessages extends JsonBase {
    /**
     * All three counts are boxed, so null marks a value that was never set, as distinct from 0.
     */
    private Integer offset;
    private Integer total;
    private Integer size;
    /**
     * Stored as given; nothing here checks that it matches the id of any entry in messages.
     */
    private String lastMessageId;
    private String previous;
    private String next;
    /**
     * Null until setMessages runs; getMessages returns the stored list itself, not a copy.
     */
    private List<CommunityThreadMessagesMessage> messages;

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public void setLastMessageId(String lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    public void setPrevious(String previous) {
        this.previous = previous;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setMessages(List<CommunityThreadMessagesMessage> messages) {
        this.messages = messages;
    }

    public String toString() {
        return "CommunityThreadMessages(offset=" + this.getOffset() + ", total=" + this.getTotal() + ", size=" + this.getSize() + ", lastMessageId=" + this.getLastMessageId() + ", previous=" + this.getPrevious() + ", next=" + this.getNext() + ", messages=" + this.getMessages() + ")";
    }

    public Integer getOffset() {
        return this.offset;
    }

    public Integer getTotal() {
        return this.total;
    }

    public Integer getSize() {
        return this.size;
    }

    public String getLastMessageId() {
        return this.lastMessageId;
    }

    public String getPrevious() {
        return this.previous;
    }

    public String getNext() {
        return this.next;
    }

    public List<CommunityThreadMessagesMessage> getMessages() {
        return this.messages;
    }
}
