/*
 * Holds one page of replies: the reply messages, the parent message they answer, the total and
 * size counts, next and previous Strings and a last reply id.
 */
package com.ralverio.mobilecommunity.core.dao;

import java.util.ArrayList;

public class Replies extends JsonBase {

    /**
     * Boxed Integers, so an absent count reads as null rather than 0, and unboxing such a value
     * throws NullPointerException.
     */
    private Integer total;
    private Integer size;
    private String next;
    private String previous;
    private String lastReplyId;
    /**
     * Starts as an empty list, so getReplies is non-null by default, but setReplies can swap in
     * any list, including null.
     */
    private ArrayList<CommunityThreadMessagesMessage> replies = new ArrayList();
    /**
     * Null until setParentMessage is called.
     */
    private CommunityThreadMessagesMessage parentMessage;

    /**
     * The no-argument constructor keeps the field initialisers, so a fresh object has an empty
     * replies list and every other field null.
     */
    public Replies() {
    }

    public void setLastReplyId(String lastReplyId) {
        this.lastReplyId = lastReplyId;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setParentMessage(CommunityThreadMessagesMessage parentMessage) {
        this.parentMessage = parentMessage;
    }

    public void setPrevious(String previous) {
        this.previous = previous;
    }

    public void setReplies(ArrayList<CommunityThreadMessagesMessage> replies) {
        this.replies = replies;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public String toString() {
        return "Replies(total=" + this.getTotal() + ", size=" + this.getSize() + ", next=" + this.getNext() + ", previous=" + this.getPrevious() + ", lastReplyId=" + this.getLastReplyId() + ", replies=" + this.getReplies() + ", parentMessage=" + this.getParentMessage() + ")";
    }

    public Integer getTotal() {
        return this.total;
    }

    public Integer getSize() {
        return this.size;
    }

    public String getNext() {
        return this.next;
    }

    public String getPrevious() {
        return this.previous;
    }

    public String getLastReplyId() {
        return this.lastReplyId;
    }

    public ArrayList<CommunityThreadMessagesMessage> getReplies() {
        return this.replies;
    }

    public CommunityThreadMessagesMessage getParentMessage() {
        return this.parentMessage;
    }
}
