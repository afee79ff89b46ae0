package com.draratro.snei.np.android.sso.client;

import com.draratro.snei.np.android.sso.client.internal.registry.ClientRegistryHolder;

/**
 * Access to the TLS provider the library's HTTPS calls use.
 */
public final class SslProviders {
    private static final SslProvider DEFAULT_PROVIDER = new SslProvider();

    private SslProviders() {
    }

    /**
     * The library's default provider (platform trust, no pins); always the same instance.
     */
    public static SslProvider getDefault() {
        return DEFAULT_PROVIDER;
    }

    /**
     * Installs the provider for the connections opened from now on; null restores the default.
     */
    public static void install(SslProvider provider) {
        ClientRegistryHolder.getConfig().setSslProvider(provider != null ? provider : DEFAULT_PROVIDER);
    }
}
