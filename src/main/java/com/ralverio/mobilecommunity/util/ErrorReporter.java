package com.ralverio.mobilecommunity.util;

import com.crashlytics.android.Crashlytics;

/**
 * Non-fatal error reports: sent to the crash reporter and, for exceptions, to analytics as an error.
 */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(Throwable throwable) {
        report(throwable, null);
    }

    public static void report(Throwable throwable, String context) {
        Crashlytics.logException(throwable);
        if (throwable instanceof Exception) {
            AnalyticsTracker.trackExceptionWithContext((Exception) throwable, context);
        }
    }

    /** Records a value under a key, then a report with the code, so the report carries the value. */
    public static void report(String code, String key, String value) {
        Crashlytics.setString(key, value);
        Crashlytics.logException(new Exception(code + ": " + key + "=" + value));
    }
}
