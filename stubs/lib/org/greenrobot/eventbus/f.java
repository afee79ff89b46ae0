/*
 * Stand-in for the app's EventBus fork (not served by any registry): base of an event that answers
 * one request, so that a subscriber's d filter can pick it.
 */
package org.greenrobot.eventbus;

public class f {
    private final int requestId;

    public f(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }
}
