package com.ralverio.mobilecommunity;

import android.os.SystemClock;

import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.Logger;

/**
 * Start-up and push-open timing. start() sets the clock when the welcome screen opens; mark(String)
 * logs a checkpoint with the time since then; mark(AnalyticsEvent) at the screen that ends the
 * measurement reports the elapsed time through {@link AnalyticsTracker#trackPerformanceMetric}, once.
 * cancel() drops a measurement that can no longer end as measured (the screen stopped).
 */
public enum Analytics {
    INSTANCE;

    /** The end points of a measurement, with the action name they are reported under. */
    public enum AnalyticsEvent {
        OPERATIONAL_HOME_END("home"),
        OPERATIONAL_PUSH_NOTIFICATION_COMMUNITY_WALL_END("push-notification-community-wall"),
        OPERATIONAL_PUSH_NOTIFICATION_COMMUNITY_CONVERSATION_END("push-notification-community-conversation"),
        OPERATIONAL_PUSH_NOTIFICATION_MEMBERSHIP_REQUEST_END("push-notification-membership-request");

        private final String actionName;

        AnalyticsEvent(String actionName) {
            this.actionName = actionName;
        }

        public String getActionName() {
            return actionName;
        }
    }

    /** Start of the running measurement, or -1 when none runs. */
    private long startTime = -1;
    /** Checkpoints are logged between start() and stop(). */
    private boolean tracing;

    public synchronized void start() {
        startTime = SystemClock.elapsedRealtime();
        tracing = true;
        Logger.debug("start");
    }

    /** Ends the checkpoint log of the welcome screen; the measurement itself runs on to its end event. */
    public synchronized void stop() {
        if (tracing) {
            Logger.debug("stop +" + elapsed() + "ms");
        }
        tracing = false;
    }

    /** Logs a checkpoint with the time since start(). */
    public synchronized void mark(String label) {
        if (tracing) {
            Logger.debug(label + " +" + elapsed() + "ms");
        }
    }

    /** Ends the running measurement at the given end point and reports its time. */
    public synchronized void mark(AnalyticsEvent event) {
        if (startTime < 0) {
            return;
        }
        long spent = elapsed();
        startTime = -1;
        tracing = false;
        Logger.debug(event.getActionName() + " " + spent + "ms");
        AnalyticsTracker.trackPerformanceMetric(event, spent);
    }

    public synchronized void cancel() {
        startTime = -1;
        tracing = false;
    }

    /** A failed image makes the running measurement meaningless: it is dropped. */
    public synchronized void trackImageLoadFailure() {
        if (startTime >= 0) {
            Logger.debug("image load failed +" + elapsed() + "ms: measurement dropped");
        }
        cancel();
    }

    private long elapsed() {
        return SystemClock.elapsedRealtime() - startTime;
    }
}
