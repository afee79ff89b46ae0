/*
 * Wraps a list of MessageGroup entries with three int counters, totalResults, start and size, all
 * bound to JSON by Jackson; the counters read 0 when absent and are always serialized.
 */
package com.ralverio.mobilecommunity.core.dao;

import java.util.ArrayList;

public class MessageGroups extends JsonBase {
    private int totalResults;
    private ArrayList<MessageGroup> messageGroups;
    private int start;
    private int size;

    @SuppressWarnings("unused")
    public void setMessageGroups(ArrayList<MessageGroup> messageGroups) {
        this.messageGroups = messageGroups;
    }

    @SuppressWarnings("unused")
    public void setSize(int size) {
        this.size = size;
    }

    @SuppressWarnings("unused")
    public void setStart(int start) {
        this.start = start;
    }

    @SuppressWarnings("unused")
    public void setTotalResults(int totalResults) {
        this.totalResults = totalResults;
    }

    @Override
    public String toString() {
        // Puts the list first, with each element printed through MessageGroup.toString, then
        // start, size and totalResults, which differs from declaration order.
        return "MessageGroups(messageGroups=" + this.getMessageGroups() + ", " +
                "start=" + this.getStart() + ", " +
                "size=" + this.getSize() + ", " +
                "totalResults=" + this.getTotalResults() + ")";
    }

    /**
     * Returns the stored list itself, so changes made through it show in this object; it is null
     * when the key was absent.
     */
    public ArrayList<MessageGroup> getMessageGroups() {
        return messageGroups;
    }

    public int getStart() {
        return start;
    }

    public int getSize() {
        return size;
    }

    public int getTotalResults() {
        return totalResults;
    }
}
