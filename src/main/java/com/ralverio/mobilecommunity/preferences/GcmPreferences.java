/*
 * Singleton over the "gcm" preferences file. It holds the persisted counter that hands out
 * PendingIntent request codes.
 */
package com.ralverio.mobilecommunity.preferences;

/**
 * GoogleCloudMessaging通知に必要な値の保存先クラス.
 */
public class GcmPreferences extends BasePreferences {

    private static GcmPreferences instance = new GcmPreferences("gcm");

    private GcmPreferences(String prefsName) {
        super(prefsName);
    }

    public static GcmPreferences getPrefs() {
        return instance;
    }

    /**
     * PendingIntentIdの一意のIdを返し、次のIdを保存する.
     *
     * @return 今回のID.
     */
    public int nextPendingIntentId() {
        // A missing key reads as 0, so the first call stores 1 and returns 0, and the next returns
        // 1. After Integer.MAX_VALUE the stored value wraps to Integer.MIN_VALUE.
        int pendingIntentId = getInt("pendingIntentId");
        putInt("pendingIntentId", pendingIntentId + 1);
        return pendingIntentId;
    }

}
