/*
 * Carries one response of community listings: the communities themselves, paging values (offset,
 * total, size and the previous and next links), and counts and limits such as numJoined, numOwner
 * and maxNumberOfCreatedCommunities. It is a plain mutable holder with setters, getters and a
 * toString that prints every field through its getter. Most numeric fields are boxed Integers, so
 * they stay null when unset. Only canCreateCommunity and maxNumberOfCreatedCommunities are
 * primitives, and they fall back to false and 0.
 */
package com.ralverio.mobilecommunity.core.dao;

import java.io.Serializable;
import java.util.List;

/**
 * Because this class implements Serializable, Java serialization also writes the communities list.
 * The list object and its elements must therefore be serializable too.
 */
public class Communities extends JsonBase implements Serializable {
    private boolean canCreateCommunity;
    private List<CommunitiesCommunity> communities;
    /**
     * A primitive, so an unset value reads as 0, which cannot be told apart from a real limit of
     * zero.
     */
    private int maxNumberOfCreatedCommunities;
    /**
     * Boxed so that an absent value stays null. Assigning a null result from the getter to an int
     * throws a NullPointerException on unboxing.
     */
    private Integer maxUnreadMessageCount;
    /**
     * The next and previous links are kept as plain strings and are not parsed here. Each is null
     * when not set.
     */
    private String next;
    private Integer numAvailable;
    private Integer numJoined;
    private Integer numOwner;
    private Integer offset;
    private String previous;
    private Integer size;
    private String titleName;
    private Integer total;

    public void setCanCreateCommunity(boolean canCreateCommunity) {
        this.canCreateCommunity = canCreateCommunity;
    }

    public void setCommunities(List<CommunitiesCommunity> communities) {
        this.communities = communities;
    }

    /**
     * The setter takes an int, so null cannot be stored here, unlike in setMaxUnreadMessageCount.
     */
    public void setMaxNumberOfCreatedCommunities(int maxNumberOfCreatedCommunities) {
        this.maxNumberOfCreatedCommunities = maxNumberOfCreatedCommunities;
    }

    public void setMaxUnreadMessageCount(Integer maxUnreadMessageCount) {
        this.maxUnreadMessageCount = maxUnreadMessageCount;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setNumAvailable(Integer numAvailable) {
        this.numAvailable = numAvailable;
    }

    public void setNumJoined(Integer numJoined) {
        this.numJoined = numJoined;
    }

    public void setNumOwner(Integer numOwner) {
        this.numOwner = numOwner;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public void setPrevious(String previous) {
        this.previous = previous;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    @Override
    public String toString() {
        // Prints the paging values first, then the list, with each element through its own
        // toString, and then the flags and counts.
        return "Communities(offset=" + getOffset() + ", total=" + getTotal() + ", size=" + getSize() + ", previous=" + getPrevious() + ", next=" + getNext() + ", communities=" + getCommunities() + ", canCreateCommunity=" + isCanCreateCommunity() + ", numAvailable=" + getNumAvailable() + ", numOwner=" + getNumOwner() + ", numJoined=" + getNumJoined() + ", maxNumberOfCreatedCommunities=" + getMaxNumberOfCreatedCommunities() + ", maxUnreadMessageCount=" + getMaxUnreadMessageCount() + ", titleName=" + getTitleName() + ")";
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

    public String getPrevious() {
        return this.previous;
    }

    public String getNext() {
        return this.next;
    }

    public List<CommunitiesCommunity> getCommunities() {
        return this.communities;
    }

    public boolean isCanCreateCommunity() {
        return this.canCreateCommunity;
    }

    public Integer getNumAvailable() {
        return this.numAvailable;
    }

    public Integer getNumOwner() {
        return this.numOwner;
    }

    public Integer getNumJoined() {
        return this.numJoined;
    }

    public int getMaxNumberOfCreatedCommunities() {
        return this.maxNumberOfCreatedCommunities;
    }

    public Integer getMaxUnreadMessageCount() {
        return this.maxUnreadMessageCount;
    }

    public String getTitleName() {
        return this.titleName;
    }
}
