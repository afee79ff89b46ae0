// Stand-in for the analytics SDK's configuration class (obfuscated as com.a.a.m): context, user identifier
// and lifecycle sessions, kept in memory. Called members only.
package com.a.a;

import android.content.Context;

public final class m {
    private static volatile Context context;
    private static volatile String userIdentifier;
    private static volatile boolean lifecycleRunning;

    private m() {
    }

    /** setContext */
    public static void a(Context ctx) {
        context = ctx != null ? ctx.getApplicationContext() : null;
    }

    /** getUserIdentifier */
    public static String a() {
        return userIdentifier;
    }

    /** setUserIdentifier */
    public static void a(String identifier) {
        userIdentifier = identifier;
    }

    /** pauseCollectingLifecycleData */
    public static void b() {
        lifecycleRunning = false;
    }

    /** collectLifecycleData */
    public static void c() {
        lifecycleRunning = true;
    }

    static boolean isLifecycleRunning() {
        return lifecycleRunning;
    }
}
