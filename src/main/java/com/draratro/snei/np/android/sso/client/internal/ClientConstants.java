/*
 * Shared constants: a reusable empty String array and a default String taken from
 * ThreadUtils.identity(null).
 */
package com.draratro.snei.np.android.sso.client.internal;

import com.draratro.snei.np.android.sso.share.util.ThreadUtils;

public interface ClientConstants {
    
    String[] EMPTY_STRINGS = new String[0];
    
    String DEFAULT_VALUE = ThreadUtils.identity(null);
}
