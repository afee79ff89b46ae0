package com.draratro.snei.np.android.sso.client;

import com.draratro.snei.np.android.sso.share.util.HexUtils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS provider for the library's HTTPS connections. getPins() gives the certificate pins (upper-case hex
 * SHA-1 of a certificate in the server's chain); with no pins the platform's trust alone decides.
 * Subclasses may supply other pins or their own per-host socket factory.
 */
public class SslProvider {

    public SslProvider() {
    }

    /**
     * The default pin set is empty: no pinning beyond the platform's trust store.
     */
    public Set<String> getPins() {
        return new HashSet<>();
    }

    /**
     * The socket factory for connections to host.
     */
    public SSLSocketFactory getSocketFactory(String host) {
        Set<String> pins = getPins();
        if (pins == null || pins.isEmpty()) {
            return HttpsURLConnection.getDefaultSSLSocketFactory();
        }
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            X509TrustManager platform = null;
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    platform = (X509TrustManager) tm;
                    break;
                }
            }
            if (platform == null) {
                throw new GeneralSecurityException("no X509TrustManager");
            }
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{new PinningTrustManager(platform, pins)}, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Trusts a chain only when the platform trusts it and one of its certificates matches a pin.
     */
    private static final class PinningTrustManager implements X509TrustManager {
        private final X509TrustManager platform;
        private final Set<String> pins = new HashSet<>();

        PinningTrustManager(X509TrustManager platform, Set<String> pins) {
            this.platform = platform;
            for (String pin : pins) {
                this.pins.add(pin.toUpperCase(Locale.US));
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platform.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platform.checkServerTrusted(chain, authType);
            for (X509Certificate cert : chain) {
                if (pins.contains(sha1(cert))) {
                    return;
                }
            }
            throw new CertificateException("No pinned certificate in the server's chain.");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return platform.getAcceptedIssuers();
        }

        private static String sha1(X509Certificate cert) throws CertificateException {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                return HexUtils.toHex(md.digest(cert.getEncoded())).toUpperCase(Locale.US);
            } catch (NoSuchAlgorithmException | CertificateEncodingException e) {
                throw new CertificateException(e);
            }
        }
    }
}
