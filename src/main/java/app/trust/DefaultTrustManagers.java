/*
 * Finds the platform's default X.509 trust manager once, when the class is initialised, and keeps
 * it in a shared constant.
 */
package app.trust;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/** The platform's default X.509 trust manager (the system's trusted CAs, no pinning). */
public final class DefaultTrustManagers {

    public static final X509TrustManager trustManager = platformTrustManager();

    private DefaultTrustManagers() {
    }

    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory use the system's default trusted certificates.
            factory.init((KeyStore) null);
            // The first X.509 manager in the factory's list is returned, and any later ones are
            // skipped.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
            throw new IllegalStateException("No X509TrustManager among the platform's trust managers");
        } catch (GeneralSecurityException e) {
            // Both failures are thrown during class initialisation, so they surface as an
            // ExceptionInInitializerError the first time the class is used.
            throw new IllegalStateException(e);
        }
    }
}
