/*
 * Carries a single notReceived list of Integer values with a setter and getter.
 */
package com.ralverio.mobilecommunity.core.dao;

import java.util.ArrayList;
import java.util.List;

public class PushNotificationPreference extends JsonBase {

    /**
     * Starts as an empty list rather than null, but setNotReceived replaces the reference with
     * whatever it is given, null included.
     */
    private List<Integer> notReceived = new ArrayList();

    public PushNotificationPreference() {
    }

    public void setNotReceived(List<Integer> notReceived) {
        this.notReceived = notReceived;
    }

    public String toString() {
        return "PushNotificationPreference(notReceived=" + this.getNotReceived() + ")";
    }

    public List<Integer> getNotReceived() {
        return this.notReceived;
    }
}
