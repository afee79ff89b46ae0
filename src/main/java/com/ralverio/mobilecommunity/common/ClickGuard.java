/*
 * Rejects taps that come under 500 ms after the last accepted tap, and rejected taps leave the
 * timestamp alone. For taps 0, 300 and 600 ms apart from a first accepted one, the results are
 * false, true, false.
 */
package com.ralverio.mobilecommunity.common;

public class ClickGuard {

    private static final long MIN_CLICK_INTERVAL_MS = 500;

    private static long lastTapTime = 0;

    public static boolean isRapidTap() {

        long currentTime = System.currentTimeMillis();

        if ((currentTime < lastTapTime)
                || (currentTime - lastTapTime >= MIN_CLICK_INTERVAL_MS)) {

            lastTapTime = currentTime;
            return false;
        } else {
            return true;
        }
    }
}
