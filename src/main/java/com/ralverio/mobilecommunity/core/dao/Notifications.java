/*
 * Wraps one page of Notification objects together with the paging numbers start, size and
 * totalResults, which are stored exactly as set and never checked against the list.
 */
package com.ralverio.mobilecommunity.core.dao;

import java.util.ArrayList;

public class Notifications extends JsonBase {

    /**
     * No initialiser, so getNotifications returns null until setNotifications is called.
     */
    private ArrayList<Notification> notifications;
    /**
     * These three counts are package-private ints that default to 0, so an unset page reads as
     * start 0, size 0 and total 0.
     */
    int start;
    int size;
    int totalResults;

    public Notifications() {
    }

    public void setNotifications(ArrayList<Notification> notifications) {
        this.notifications = notifications;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setTotalResults(int totalResults) {
        this.totalResults = totalResults;
    }

    public String toString() {
        return "Notifications(notifications=" + this.getNotifications() + ", start=" + this.getStart() + ", size=" + this.getSize() + ", totalResults=" + this.getTotalResults() + ")";
    }

    public ArrayList<Notification> getNotifications() {
        return this.notifications;
    }

    public int getStart() {
        return this.start;
    }

    public int getSize() {
        return this.size;
    }

    public int getTotalResults() {
        return this.totalResults;
    }
}
