// Stand-in for the analytics SDK's Analytics class (obfuscated as com.a.a.d): states and actions are
// logged and queued in memory; nothing leaves the device. Called members only.
package com.a.a;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class d_2 {
    private static final String TAG = "AnalyticsSdk";
    private static final int MAX_QUEUE = 500;
    private static final List<String> queue = new ArrayList<>();

    private d_2() {
    }

    /** clearQueue */
    public static synchronized void a() {
        queue.clear();
    }

    /** trackState */
    public static void a(String state, Map<String, Object> contextData) {
        enqueue("state", state, contextData);
    }

    /** trackAction */
    public static void b(String action, Map<String, Object> contextData) {
        enqueue("action", action, contextData);
    }

    private static synchronized void enqueue(String kind, String name, Map<String, Object> data) {
        String line = kind + ":" + name + " " + (data != null ? new HashMap<>(data) : "{}");
        if (queue.size() >= MAX_QUEUE) {
            queue.remove(0);
        }
        queue.add(line);
        Log.d(TAG, line);
    }

    /** The queued hits, oldest first (for inspection). */
    public static synchronized List<String> queuedHits() {
        return new ArrayList<>(queue);
    }
}
