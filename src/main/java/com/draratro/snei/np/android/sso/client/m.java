package com.draratro.snei.np.android.sso.client;

import com.draratro.snei.np.android.sso.client.internal.registry.ClientRegistryHolder;

/**
 * Access to the TLS provider the library's HTTPS calls use.
 */
public final class m {
    private static final l DEFAULT_PROVIDER = new l();

    private m() {
    }

    /**
     * The library's default provider (platform trust, no pins); always the same instance.
     */
    public static l a() {
        return DEFAULT_PROVIDER;
    }

    /**
     * Installs the provider for the connections opened from now on; null restores the default.
     */
    public static void a(l provider) {
        ClientRegistryHolder.getConfig().setSslProvider(provider != null ? provider : DEFAULT_PROVIDER);
    }
}
