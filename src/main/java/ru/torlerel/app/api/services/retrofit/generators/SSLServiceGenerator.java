/*
 * Built once per generator. The constructor loads the platform's default trust store, opens a TLS
 * context over it and keeps both the trust managers and that context's socket factory. The getters
 * return those same objects and create nothing afresh.
 */
package ru.torlerel.app.api.services.retrofit.generators;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * The TLS set-up every generator hands to its OkHttp client: the platform's trusted certificates
 * and host name check.
 */
public class SSLServiceGenerator {

    private final TrustManager[] trustManager;
    private final SSLSocketFactory sslSocketFactory;

    public SSLServiceGenerator() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory fall back to the system's default trusted
            // certificates.
            factory.init((KeyStore) null);
            trustManager = factory.getTrustManagers();
            SSLContext context = SSLContext.getInstance("TLS");
            // No key managers means no client certificate is offered, and a null random source
            // lets the provider pick its own.
            context.init(null, trustManager, null);
            sslSocketFactory = context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // Failures are rethrown unchecked, so callers need no throws clause; an instance never
            // exists with either field unset.
            throw new IllegalStateException(e);
        }
    }

    public TrustManager[] getTrustManager() {
        return trustManager;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public HostnameVerifier getHostVerifier() {
        return HostVerifier.INSTANCE;
    }

    /**
     * getClass() is the runtime class, so a subclass reports its own simple name.
     */
    public String getTag() {
        return getClass().getSimpleName();
    }
}
