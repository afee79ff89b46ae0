/*
 * Holds one client configuration and one trusted-app description. Config starts as a new
 * ClientConfig and setConfig ignores null, so getConfig never returns null.
 */
package com.draratro.snei.np.android.sso.client.internal.registry;

import com.draratro.snei.np.android.sso.client.ClientConfig;

public class ClientRegistry {
    
    private ClientConfig config = new ClientConfig();
    
    private final TrustedAppConfig trustedApps = new TrustedAppConfig();
    
    public TrustedAppConfig getTrustedApps() {
        return trustedApps;
    }
    
    public void setConfig(ClientConfig config) {
        if (config != null) {
            this.config = config;
        }
    }
    
    public ClientConfig getConfig() {
        return config;
    }
}
