/*
 * Owns the SSO client shared by the app and the socket provider it was built with. init stores the
 * context, routes library logging through LogAdapter and picks the non-pinned and pinned
 * providers. It must run before getClient, since both providers are null until then. getClient
 * returns the cached client while the requested provider matches the installed one; otherwise it
 * disposes the client, installs the new provider and creates a fresh client. Library events reach
 * registered listeners only after the current client has been disposed.
 */
package com.ralverio.mobilecommunity.core.landspeeder;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.draratro.snei.np.android.sso.client.InvalidArgumentException;
import com.draratro.snei.np.android.sso.client.NoUsableComponentException;
import com.draratro.snei.np.android.sso.client.IncompleteConfigurationException;
import com.draratro.snei.np.android.sso.client.SsoEventListener;
import com.draratro.snei.np.android.sso.client.SslProvider;
import com.draratro.snei.np.android.sso.client.SslProviders;
import com.draratro.snei.np.android.sso.client.SsoComponent;
import com.draratro.snei.np.android.sso.client.SsoEvents;
import com.draratro.snei.np.android.sso.client.SsoRequirement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLSocketFactory;

public enum SsoManager {

    INSTANCE;


    private Context context = null;
    private SsoEvents ssoClient = null;
    /**
     * Receivers of every SSO event. ListenerList offers no removal, and SsoSession adds itself
     * here from its constructor.
     */
    private final ListenerList<SsoEventListener> listeners = new ListenerList<>();

    private SslProvider defaultSslFactory;
    private SslProvider sslFactory;

    /**
     * The provider last passed to SslProviders.install. getClient compares against it to decide
     * whether the cached client can be reused, and init seeds it with sslFactory.
     */
    private SslProvider currentSslFactory;

    public void init(Context context) {
        this.context = context;

        SsoEvents.setLogDelegate(new LogAdapter());

        // Below API 24 sockets come from a per-host provider. From API 24 on, the factory returned
        // by SslProviders.getDefault() is used.
        if (Build.VERSION.SDK_INT < 24) {
            sslFactory = new SslProvider() {
                @Override
                public SSLSocketFactory getSocketFactory(String host) {
                    return com.datatheorem.android.trustkit.TrustKit.getInstance().getSSLSocketFactory(host);
                }
            };
        } else {
            sslFactory = SslProviders.getDefault();
        }
        defaultSslFactory = new PinnedSslFactory();
        currentSslFactory = sslFactory;
    }

    public void addListener(SsoEventListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Given to the library as the event listener of each client created below. It disposes the
     * current client first, so the next getClient builds a new one, and then forwards the event
     * unchanged to each registered listener.
     */
    private SsoEventListener ssoCallback = (SsoEvents.SsoEvent event, Bundle extras) -> {
        disconnect();
        listeners.forEachItem(l -> l.onSsoEvent(event, extras));
    };

    public synchronized SsoEvents getClient(List<SsoComponent> typeList, boolean isUsePinnedFactory)
            throws InvalidArgumentException, NoUsableComponentException, IncompleteConfigurationException {

        // Example: a first call with isUsePinnedFactory false finds no client, installs sslFactory
        // and creates a client, and a repeat call reuses it. A later call with true no longer
        // matches, so the old client is disposed and a new one is built on defaultSslFactory.
        SslProvider sslFactory = isUsePinnedFactory ? defaultSslFactory : this.sslFactory;

        // Reuse the current client as long as the socket factory has not changed
        if (ssoClient != null && sslFactory.equals(currentSslFactory)) {
            return ssoClient;
        } else {
            disconnect();

            SslProviders.install(sslFactory);

            currentSslFactory = sslFactory;
        }

        // Each requested component becomes one requirement, kept in the order the caller listed
        // them.
        List<SsoRequirement> pcList = new ArrayList<>();
        for (SsoComponent type : typeList) {
            pcList.add(new SsoRequirement(type));
        }
        ssoClient = SsoEvents.create(context, pcList, ssoCallback, null);
        ssoClient.setEnvironment("np");
        return ssoClient;
    }

    /**
     * Synchronized with getClient so disposal cannot interleave with building or reusing the
     * client. Does nothing when no client exists.
     */
    public synchronized void disconnect() {
        if (ssoClient != null) {
            ssoClient.dispose();
            ssoClient = null;
        }
    }

    /**
     * Provider used when a caller asks for the pinned factory. With the literal comparison in
     * getPins, the superclass pins are returned. Sockets come from TrustKit per host below API 24
     * and from the superclass otherwise.
     */
    private static final class PinnedSslFactory extends SslProvider {
        private final Set<String> allowedFingerprints = new HashSet<>();

        public PinnedSslFactory() {
            allowedFingerprints.add("A8A38AB5211111CB448E2A3732C702D32CFB47E0");
            allowedFingerprints.add("AC8E2694519FD54D3A3F92086B629DCA8FDFFE89");
        }

        @Override
        public Set<String> getPins() {
            if ("np".equals("np")) {
                return super.getPins();
            } else {
                return allowedFingerprints;
            }
        }

        @Override
        public SSLSocketFactory getSocketFactory(String host) {
            if (Build.VERSION.SDK_INT < 24){
                return com.datatheorem.android.trustkit.TrustKit.getInstance().getSSLSocketFactory(host);
            }
            return super.getSocketFactory(host);
        }
    }
}
