/*
 * Stand-in for the app's EventBus fork (not served by any registry): register/unregister, post and
 * sticky posts, the four thread modes, and the request-id filter of @Subscribe(d = {...}), which
 * applies to every event that has an int getRequestId().
 */
package org.greenrobot.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventBus {
    private static volatile EventBus defaultInstance;

    private final List<Subscription> subscriptions = new ArrayList<>();
    private final Map<Class<?>, Object> stickyEvents = new LinkedHashMap<>();
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private final ExecutorService async = Executors.newCachedThreadPool();

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public EventBus build() {
            return new EventBus();
        }
    }

    public void register(Object subscriber) {
        List<Subscription> added = new ArrayList<>();
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Subscribe s = m.getAnnotation(Subscribe.class);
                // Methods of any visibility are taken and made accessible below, and a subscriber
                // with no @Subscribe method registers silently; greenrobot EventBus skips
                // non-public methods and throws EventBusException for a subscriber that has no
                // subscriber method.
                if (s == null || m.getParameterTypes().length != 1 || Modifier.isStatic(m.getModifiers())
                        || m.isBridge() || overridden(subscriber.getClass(), c, m)) {
                    continue;
                }
                m.setAccessible(true);
                added.add(new Subscription(subscriber, m, s));
            }
        }
        List<Object> sticky;
        synchronized (this) {
            // A repeat registration throws IllegalStateException here, where the library throws
            // EventBusException.
            if (isRegistered(subscriber)) {
                throw new IllegalStateException("Subscriber " + subscriber.getClass() + " already registered");
            }
            for (Subscription sub : added) {
                int i = 0;
                while (i < subscriptions.size() && subscriptions.get(i).subscribe.priority() >= sub.subscribe.priority()) {
                    i++;
                }
                subscriptions.add(i, sub);
            }
            sticky = new ArrayList<>(stickyEvents.values());
        }
        for (Subscription sub : added) {
            if (sub.subscribe.sticky()) {
                for (Object event : sticky) {
                    if (sub.accepts(event)) {
                        deliver(sub, event);
                    }
                }
            }
        }
    }

    private static boolean overridden(Class<?> leaf, Class<?> declaring, Method m) {
        for (Class<?> c = leaf; c != declaring; c = c.getSuperclass()) {
            try {
                c.getDeclaredMethod(m.getName(), m.getParameterTypes());
                return true;
            } catch (NoSuchMethodException ignored) {
            }
        }
        return false;
    }

    public synchronized boolean isRegistered(Object subscriber) {
        for (Subscription sub : subscriptions) {
            if (sub.subscriber == subscriber) {
                return true;
            }
        }
        return false;
    }

    public synchronized void unregister(Object subscriber) {
        for (Subscription sub : new ArrayList<>(subscriptions)) {
            if (sub.subscriber == subscriber) {
                sub.active = false;
                subscriptions.remove(sub);
            }
        }
    }

    public void post(Object event) {
        List<Subscription> targets = new ArrayList<>();
        synchronized (this) {
            for (Subscription sub : subscriptions) {
                if (sub.accepts(event)) {
                    targets.add(sub);
                }
            }
        }
        // Each match is delivered at once, even when post is called from inside another handler;
        // the library queues posts per thread, and it posts a NoSubscriberEvent when nothing
        // matches, which this stub never does.
        for (Subscription sub : targets) {
            deliver(sub, event);
        }
    }

    public void postSticky(Object event) {
        synchronized (this) {
            stickyEvents.put(event.getClass(), event);
        }
        post(event);
    }

    public synchronized <T> T getStickyEvent(Class<T> eventType) {
        return eventType.cast(stickyEvents.get(eventType));
    }

    public synchronized boolean removeStickyEvent(Object event) {
        if (event != null && event.equals(stickyEvents.get(event.getClass()))) {
            stickyEvents.remove(event.getClass());
            return true;
        }
        return false;
    }

    private void deliver(final Subscription sub, final Object event) {
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        switch (sub.subscribe.threadMode()) {
            case MAIN:
                if (onMain) {
                    sub.invoke(event);
                } else {
                    new Handler(Looper.getMainLooper()).post(() -> sub.invoke(event));
                }
                break;
            case BACKGROUND:
                if (onMain) {
                    background.execute(() -> sub.invoke(event));
                } else {
                    sub.invoke(event);
                }
                break;
            case ASYNC:
                async.execute(() -> sub.invoke(event));
                break;
            default:
                sub.invoke(event);
        }
    }

    /** The request id of an event that has one, else null. */
    static Integer requestIdOf(Object event) {
        if (event instanceof f) {
            return ((f) event).getRequestId();
        }
        try {
            Method m = event.getClass().getMethod("getRequestId");
            if (m.getReturnType() == int.class) {
                return (Integer) m.invoke(event);
            }
        } catch (ReflectiveOperationException ignored) {
        }
        return null;
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final Subscribe subscribe;
        volatile boolean active = true;

        Subscription(Object subscriber, Method method, Subscribe subscribe) {
            this.subscriber = subscriber;
            this.method = method;
            this.subscribe = subscribe;
        }

        boolean accepts(Object event) {
            if (!method.getParameterTypes()[0].isInstance(event)) {
                return false;
            }
            if (subscribe.d().length == 0) {
                return true;
            }
            Integer id = requestIdOf(event);
            if (id == null) {
                return true;
            }
            for (int wanted : subscribe.d()) {
                if (wanted == id) {
                    return true;
                }
            }
            return false;
        }

        void invoke(Object event) {
            if (!active) {
                return;
            }
            try {
                method.invoke(subscriber, event);
            } catch (InvocationTargetException e) {
                // An exception thrown by a subscriber is only logged; by default the library also
                // posts a SubscriberExceptionEvent.
                Log.e("EventBus", "Could not dispatch event " + event.getClass() + " to " + method, e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
