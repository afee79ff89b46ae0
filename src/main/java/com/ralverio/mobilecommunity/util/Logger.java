/*
 * Each public method picks a priority and either a fixed tag, the caller's class name, or a tag
 * passed in. Messages get a "Class#method: " prefix taken from the current stack trace. All calls
 * end in write, which adds the stack trace for a Throwable. Exceptions logged through warn, error,
 * e, exception or logException are tagged with the caller's simple class name instead of the
 * prefix. The overloads that take a tag skip the stack walk.
 */
package com.ralverio.mobilecommunity.util;

import android.util.Log;

/**
 * The app's log helper: a wrapper over android.util.Log that tags each line with the calling class and method.
 * The one-letter and "log*" names are the same calls as debug/error.
 */
public final class Logger {
    /**
     * The tag used when the caller is not named in the tag itself.
     */
    private static final String TAG = "MobileCommunity";

    private Logger() {
    }

    /** The first stack frame outside this class and the VM's own frames: the caller of the log method. */
    private static StackTraceElement caller() {
        // On Android the trace starts with the VM's own frames and Thread.getStackTrace, then this
        // class's frames, so the first frame left is the class that called the logger.
        for (StackTraceElement el : Thread.currentThread().getStackTrace()) {
            String cls = el.getClassName();
            if (!cls.equals(Logger.class.getName()) && !cls.equals(Thread.class.getName())
                    && !cls.startsWith("dalvik.system.")) {
                return el;
            }
        }
        // Reached only when every frame was filtered out; the callers then fall back to TAG or to
        // an empty prefix.
        return null;
    }

    private static String callerTag() {
        StackTraceElement el = caller();
        return el != null ? simpleName(el.getClassName()) : TAG;
    }

    private static String callerPrefix() {
        StackTraceElement el = caller();
        // For example, a call from FooActivity.onCreate gives the prefix "FooActivity#onCreate: ".
        return el != null ? simpleName(el.getClassName()) + "#" + el.getMethodName() + ": " : "";
    }

    /**
     * For example, "com.example.ui.FooActivity$1" gives "FooActivity", so lambdas and inner
     * classes log under their outer class. A name that begins with '$' is kept whole.
     */
    private static String simpleName(String className) {
        int dot = className.lastIndexOf('.');
        String name = dot >= 0 ? className.substring(dot + 1) : className;
        int dollar = name.indexOf('$');
        return dollar > 0 ? name.substring(0, dollar) : name;
    }

    private static void write(int priority, String tag, Object msg) {
        if (msg instanceof Throwable) {
            Throwable t = (Throwable) msg;
            // String.valueOf turns a null message into "null" instead of failing.
            Log.println(priority, tag, String.valueOf(t.getMessage()) + "\n" + Log.getStackTraceString(t));
        } else {
            Log.println(priority, tag, String.valueOf(msg));
        }
    }

    public static void verbose(Object msg) {
        // The string concatenation turns a Throwable passed here into its toString, with no stack
        // trace.
        write(Log.VERBOSE, TAG, callerPrefix() + msg);
    }

    public static void debug(Object msg) {
        write(Log.DEBUG, TAG, callerPrefix() + msg);
    }

    public static void debug(String tag, Object msg) {
        // An explicit tag is used as given, with no caller prefix.
        write(Log.DEBUG, tag, msg);
    }

    public static void d(String msg) {
        write(Log.DEBUG, TAG, callerPrefix() + msg);
    }

    public static void info(Object msg) {
        write(Log.INFO, TAG, callerPrefix() + msg);
    }

    public static void info(String tag, Object msg) {
        write(Log.INFO, tag, msg);
    }

    public static void warn(Object msg) {
        // A Throwable is passed on as is, so write can append its stack trace; anything else is
        // prefixed like debug.
        if (msg instanceof Throwable) {
            write(Log.WARN, callerTag(), msg);
        } else {
            write(Log.WARN, TAG, callerPrefix() + msg);
        }
    }

    public static void warn(String tag, Object msg) {
        write(Log.WARN, tag, msg);
    }

    public static void error(Object msg) {
        if (msg instanceof Throwable) {
            write(Log.ERROR, callerTag(), msg);
        } else {
            write(Log.ERROR, TAG, callerPrefix() + msg);
        }
    }

    public static void error(String tag, Object msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void e(Object msg) {
        if (msg instanceof Throwable) {
            write(Log.ERROR, callerTag(), msg);
        } else {
            write(Log.ERROR, TAG, callerPrefix() + msg);
        }
    }

    /** Logs the message at debug level, prefixed with the calling class's simple name and method. */
    public static void simpleClassName(String msg) {
        write(Log.DEBUG, TAG, callerPrefix() + msg);
    }

    public static void exception(Throwable e) {
        // Always at error level and tagged with the caller's class, the same as logException.
        write(Log.ERROR, callerTag(), e);
    }

    public static void logException(Throwable e) {
        write(Log.ERROR, callerTag(), e);
    }

    public static void logError(Object msg) {
        write(Log.ERROR, TAG, callerPrefix() + msg);
    }

    public static void logFailure(Object msg) {
        write(Log.ERROR, TAG, callerPrefix() + msg);
    }
}
