/*
 * Renders a Bundle as one log line of key=value pairs joined by ", ", adding an eight-digit hex
 * form after every Integer value.
 */
package com.ralverio.mobilecommunity.core.landspeeder;

import android.os.Bundle;

public final class BundleFormatter {
    public static String dump(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            Object value = bundle.get(key);
            sb.append(key).append("=").append(value);
            // Example: key "9qz" holding 503 prints as 9qz=503[0x000001F7]. A null bundle throws
            // on keySet, and an empty one yields an empty string.
            if (value instanceof Integer) {
                int n = (int) value;
                sb.append(String.format("[0x%08X]", n));
            }
        }
        return sb.toString();
    }

}
