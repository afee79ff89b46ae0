/*
 * Buffers events for one batch and asks a listener to flush, either 60 seconds after the first
 * event lands in an empty buffer or as soon as eight events are held. The listener is expected to
 * call drain, which takes the events and cancels any pending timer. Nothing is buffered unless the
 * consent level is SERVICE_DATA_AND_ADDITIONAL_DATA.
 */
package com.ralverio.mobilecommunity.core;

import com.ralverio.mobilecommunity.DataCollectionManager;
import com.ralverio.mobilecommunity.util.Logger;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class EventBatcher<T> {

    @FunctionalInterface
    public interface FlushListener {
        void onFlush(int batchId);
    }

    private ScheduledExecutorService executor;
    private ScheduledFuture<?> flushTask;

    private int batchId;
    private FlushListener listener;
    private LinkedList<T> buffer = new LinkedList<T>();

    public EventBatcher(int batchId, FlushListener listener, ScheduledExecutorService executor) {
        this.batchId = batchId;
        this.listener = listener;
        this.executor = executor;
    }

    public void add(T object) {
        if (DataCollectionManager.DataConsentLevel.SERVICE_DATA_AND_ADDITIONAL_DATA == DataCollectionManager.INSTANCE.getConsentLevel()) {
            boolean isEmpty = buffer.isEmpty();
            // push adds at the head of the list, so drain returns events newest first.
            buffer.push(object);
            if (isEmpty) {
                // Only the first event into an empty buffer arms the timer, so later events never
                // push the deadline back.
                flushTask = executor.schedule(() -> {
                    Logger.debug("flush by timer");
                    flushTask = null;
                    listener.onFlush(batchId);
                }, 60000L, TimeUnit.MILLISECONDS);
            } else if (8 <= buffer.size()) {
                Logger.debug("flush by max event limit");
                cancelFlushTask();
                listener.onFlush(batchId);
            }
        }
    }

    public List<T> drain() {
        // The copy is taken before clearing, so the returned list does not change with later adds.
        List<T> copy = new LinkedList<>(buffer);
        buffer.clear();
        cancelFlushTask();
        return copy;
    }

    private void cancelFlushTask() {
        if (flushTask != null) {
            // Passing false lets a flush that has already started finish instead of interrupting
            // it.
            flushTask.cancel(false);
            flushTask = null;
        }
    }
}
