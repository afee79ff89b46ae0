/*
 * Supplies a fixed package name and set of signature strings for the trusted account app.
 * getSignatures returns a new copy on each call, so callers cannot change the shared set.
 */
package com.draratro.snei.np.android.sso.client.internal.registry;

import java.util.HashSet;
import java.util.Set;

public class TrustedAppConfig {
    private static final Set<String> TRUSTED_SIGNATURES = new HashSet<String>();
    
    // Signatures of the trusted account app.
    static {
        TRUSTED_SIGNATURES.add("C07CCD91B281AB88C7AD3725AF56A0F0A445EA50");
        TRUSTED_SIGNATURES.add("D4E7814108426732C416DC09D26BBC552DF4F8C1");
    }
    
    public String getPackageName() {
        return "com.draratro.snei.np.android.account";
    }
    
    public Set<String> getSignatures() {
        return new HashSet<String>(TRUSTED_SIGNATURES);
    }
}
