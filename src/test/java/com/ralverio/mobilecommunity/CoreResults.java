package com.ralverio.mobilecommunity;

import static org.junit.Assert.assertTrue;

import com.ralverio.mobilecommunity.core.event.ApiBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.f;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * For tests of the REST core: collects the results that CommunityCoreManager re-posts on the
 * default bus, the way a screen's subscriber receives them, and waits for them by request id.
 */
public final class CoreResults {
    private final List<f> events = Collections.synchronizedList(new ArrayList<>());

    public static CoreResults listen() {
        CoreResults results = new CoreResults();
        EventBus.getDefault().register(results);
        return results;
    }

    @Subscribe
    public void onEvent(ApiBase.SuccessBase event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(ApiBase.FailureBase event) {
        events.add(event);
    }

    /** Waits for the result of request id, which must be a success of the given type. */
    public <T> T success(int id, Class<T> type) {
        f event = await(id);
        assertTrue("request " + id + " should succeed: " + event, type.isInstance(event));
        return type.cast(event);
    }

    /** Waits for the result of request id, which must be a failure. */
    public ApiBase.FailureBase failure(int id) {
        f event = await(id);
        assertTrue("request " + id + " should fail: " + event, event instanceof ApiBase.FailureBase);
        return (ApiBase.FailureBase) event;
    }

    /** Every result of request id received so far. */
    public List<f> all(int id) {
        List<f> found = new ArrayList<>();
        synchronized (events) {
            for (f event : events) {
                if (event.getRequestId() == id) {
                    found.add(event);
                }
            }
        }
        return found;
    }

    private f await(int id) {
        AppTestBase.waitFor("the result of request " + id, () -> !all(id).isEmpty());
        return all(id).get(0);
    }
}
