/*
 * Reads two device facts: a fixed 16-character form of the Android ID, and whether external
 * storage is mounted for reading and writing.
 */
package com.ralverio.mobilecommunity.util;

import android.content.Context;
import org.apache.commons.lang3.StringUtils;
import android.os.Environment;
import android.provider.Settings;

import java.util.regex.Pattern;

public class DeviceUtils {
    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Example: an id of "ab-12" becomes "ab12ZZZZZZZZZZZZ", and a longer id keeps only its
        // first 16 alphanumerics.
        if (androidId != null) {
            // Keep only alphanumerics, pad with 'Z' and cut to 16 characters
            return (Pattern.compile("[^0-9a-zA-Z]").matcher(androidId).replaceAll("") + "ZZZZZZZZZZZZZZZZ").substring(0, 16);
        }
        return "";
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (StringUtils.isEmpty(state)) {
            Logger.debug("External State is empty");
            return false;
        }
        Logger.debug("External State [" + state + "]");
        // Only the exact state "mounted" counts, so read-only and every other state give false.
        return state.equals("mounted");
    }
}
