package com.ralverio.mobilecommunity.util;

import com.ralverio.mobilecommunity.core.ConfigurableRunnable;
import com.ralverio.mobilecommunity.core.UnauthorizedException;

import bolts.Task;

/**
 * Factories for completed bolts tasks, the start and the results of the core's task chains.
 */
public final class TaskUtil {

    private TaskUtil() {
    }

    public static <T> Task<T> forResult(T result) {
        return Task.forResult(result);
    }

    public static <T> Task<T> forNull() {
        return Task.forResult(null);
    }

    public static <T> Task<T> forEmptyResult() {
        return Task.forResult(null);
    }

    public static Task<Void> completed() {
        return Task.forResult(null);
    }

    /**
     * A completed task that starts the request chain of the given runnable. A silent runnable (a
     * request left queued when the session ended) gets a task faulted with UnauthorizedException,
     * so its request is not sent and it ends as a 401 failure.
     */
    public static Task<Void> createForcedTask(ConfigurableRunnable runnable) {
        return runnable.isSilent() ? Task.forError(new UnauthorizedException()) : Task.forResult(null);
    }
}
