/*
 * Exposes one ClientRegistry, created when the class loads, through static methods, so every
 * caller of these methods reads and writes the same configuration and trusted-app data. The
 * methods add no synchronization of their own.
 */
package com.draratro.snei.np.android.sso.client.internal.registry;

import com.draratro.snei.np.android.sso.client.ClientConfig;

public final class ClientRegistryHolder {
    
    public static final ClientRegistryHolder INSTANCE = new ClientRegistryHolder();
    
    public static ClientConfig getConfig() {
        return INSTANCE.getState().getConfig();
    }
    
    public static void setConfig(ClientConfig config) {
        INSTANCE.getState().setConfig(config);
    }
    
    public static TrustedAppConfig getTrustedApps() {
        return INSTANCE.getState().getTrustedApps();
    }
    
    private final ClientRegistry state;
    
    private ClientRegistryHolder() {
        state = new ClientRegistry();
    }
    
    private ClientRegistry getState() {
        return state;
    }
}
