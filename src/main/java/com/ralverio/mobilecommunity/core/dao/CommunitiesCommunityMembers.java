package com.ralverio.mobilecommunity.core.dao;

import java.util.List;

/**
 * Member summary embedded in CommunitiesCommunity. Both counts are primitive and read as 0 when
 * absent.
 */
public class CommunitiesCommunityMembers extends JsonBase {
    private int size;
    private int friendsCount;
    /**
     * Null when never set. friendsCount is stored separately and is never checked against this
     * list's size.
     */
    private List<Friend> friends;

    public void setSize(int size) {
        this.size = size;
    }

    public void setFriendsCount(int friendsCount) {
        this.friendsCount = friendsCount;
    }

    public void setFriends(List<Friend> friends) {
        this.friends = friends;
    }

    public String toString() {
        return "CommunitiesCommunityMembers(size=" + this.getSize() + ", friendsCount=" + this.getFriendsCount() + ", friends=" + this.getFriends() + ")";
    }

    public int getSize() {
        return this.size;
    }

    public int getFriendsCount() {
        return this.friendsCount;
    }

    public List<Friend> getFriends() {
        return this.friends;
    }
}
