/*
 * Holds one page of a member listing: position and count numbers, next and previous strings, and
 * the CommunityMember entries for that page. It is a plain bean with no field computed from
 * another, so total, size and the list length can disagree if they are set that way.
 */
package com.ralverio.mobilecommunity.core.dao;

import java.util.List;

public class CommunityMembers extends JsonBase {
    /**
     * Integer rather than int, so each of offset, total and size stays null when absent, as
     * distinct from 0.
     */
    private Integer offset;
    private Integer total;
    private Integer size;
    private String next;
    private String previous;
    /**
     * No starting list, so getMembers returns null until setMembers runs; the getter then returns
     * the stored list itself, not a copy.
     */
    private List<CommunityMember> members;

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setPrevious(String previous) {
        this.previous = previous;
    }

    public void setMembers(List<CommunityMember> members) {
        this.members = members;
    }

    public String toString() {
        return "CommunityMembers(offset=" + this.getOffset() + ", total=" + this.getTotal() + ", size=" + this.getSize() + ", next=" + this.getNext() + ", previous=" + this.getPrevious() + ", members=" + this.getMembers() + ")";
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

    public String getNext() {
        return this.next;
    }

    public String getPrevious() {
        return this.previous;
    }

    public List<CommunityMember> getMembers() {
        return this.members;
    }
}
