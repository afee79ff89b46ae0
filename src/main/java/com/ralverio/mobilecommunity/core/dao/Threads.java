/*
 * Wraps a list of CommunityThread objects; the list is null until setThreads is called, and
 * toString prints it through the list's own toString.
 */
package com.ralverio.mobilecommunity.core.dao;

import java.util.List;

public class Threads extends JsonBase {

    private List<CommunityThread> threads;

    public void setThreads(List<CommunityThread> threads) {
        this.threads = threads;
    }

    public String toString() {
        return "Threads(threads=" + this.getThreads() + ")";
    }

    public List<CommunityThread> getThreads() {
        return this.threads;
    }

}
