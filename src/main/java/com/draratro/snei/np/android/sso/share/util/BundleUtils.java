package com.draratro.snei.np.android.sso.share.util;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Bundle utils
 */
public final class BundleUtils {
    /**
     * Bundle to Map.
     * <p>
     * <p/>
     * Construct image: <br/>
     * Bundle {key1=value1, key2=value2} => Map {key1=value1, key2=value2}
     *
     * @param bundle bundle.
     * @return The map information that contains same data as the bundle.
     */
    public static Map<String, String> toStringMap(final Bundle bundle) {
        // A null bundle yields an empty map rather than null.
        final Map<String, String> map = new HashMap<>();
        if (bundle == null) {
            return map;
        }
        for (String key : bundle.keySet()) {
            Object obj = bundle.get(key);
            // Null values are dropped. Any other value, nested bundles included, becomes its
            // String.valueOf text.
            if (obj != null) {
                map.put(key, String.valueOf(obj));
            }
        }
        return map;
    }
}
