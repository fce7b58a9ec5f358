/*
 * Forwards every client check, server check and issuer query to the platform's X509 trust manager.
 * DefaultTrustSocketFactory installs it in its TLS context, so a certificate chain is accepted or
 * rejected exactly as the system would decide.
 */
package com.um.youpai.net;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Checks certificates against the platform's default trust store
class DefaultTrustManager implements X509TrustManager {
    /**
     * Kept only as a back-reference to the owning factory; no method reads it.
     */
    @SuppressWarnings("unused")
    private final DefaultTrustSocketFactory owner;
    private final X509TrustManager systemTrustManager;

    DefaultTrustManager(DefaultTrustSocketFactory owner) throws NoSuchAlgorithmException,
            KeyStoreException {
        this.owner = owner;
        // Passing a null KeyStore to init makes the factory use the system default trust store;
        // the first manager is cast to X509TrustManager, and the cast throws if it is of another
        // type.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        this.systemTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        // Throws CertificateException when the chain is not trusted by the system, which aborts
        // the TLS handshake.
        systemTrustManager.checkServerTrusted(chain, authType);
    }

    public X509Certificate[] getAcceptedIssuers() {
        return systemTrustManager.getAcceptedIssuers();
    }
}
