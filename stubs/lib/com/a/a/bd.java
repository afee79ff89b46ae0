// Stand-in for the analytics SDK's Visitor class (obfuscated as com.a.a.bd): keeps the synced visitor ids
// in memory. Called members only.
package com.a.a;

import java.util.HashMap;
import java.util.Map;

public final class bd {
    private static final Map<String, String> ids = new HashMap<>();
    private static final Map<String, be.a_2> states = new HashMap<>();

    private bd() {
    }

    /** syncIdentifier */
    public static synchronized void a(String idType, String identifier, be.a_2 state) {
        ids.put(idType, identifier);
        states.put(idType, state);
    }

    public static synchronized Map<String, String> identifiers() {
        return new HashMap<>(ids);
    }
}
