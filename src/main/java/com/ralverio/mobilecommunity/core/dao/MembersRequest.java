/*
 * Carries a list of online IDs and a message as JSON through the Jackson setters and getters; the
 * list is stored and returned as the same reference, and a null message is dropped from the
 * output.
 */
package com.ralverio.mobilecommunity.core.dao;

import java.util.List;

public class MembersRequest extends JsonBase {
    private List<String> onlineIds;
    private String message;

    @SuppressWarnings("unused")
    public void setMessage(String message) {
        this.message = message;
    }

    @SuppressWarnings("unused")
    public void setOnlineIds(List<String> onlineIds) {
        this.onlineIds = onlineIds;
    }

    @Override
    public String toString() {
        return "MembersRequest(onlineIds=" + this.getOnlineIds() + ", " +
                "message=" + this.getMessage() + ")";
    }

    public List<String> getOnlineIds() {
        return onlineIds;
    }

    public String getMessage() {
        return message;
    }
}
