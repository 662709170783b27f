/*
 * Stand-in for the device's Android keystore ("AndroidKeyStore" JCA provider), which Robolectric
 * does not have. Keys live in this process's memory only. The key specs the app gives are kept and
 * honoured: algorithm, key size or curve, purposes, digests, validity, StrongBox, and the
 * user-authentication flags (a key that needs the user's fingerprint cannot be used until the
 * fingerprint path has authorised its operation). Private keys never leave the store in clear.
 */
package stubs.keystore;

import java.security.Provider;
import java.security.Security;

public final class AndroidKeyStoreProvider extends Provider {

    public static final String NAME = "AndroidKeyStore";

    public AndroidKeyStoreProvider() {
        super(NAME, "1.0", "In-memory stand-in for the device keystore");
        put("KeyStore.AndroidKeyStore", KeystoreSpi.class.getName());
        put("KeyPairGenerator.EC", KeystoreKeyPairGenerator.EC.class.getName());
        put("KeyPairGenerator.RSA", KeystoreKeyPairGenerator.RSA.class.getName());
        put("KeyFactory.EC", KeystoreKeyFactory.class.getName());
        put("KeyFactory.RSA", KeystoreKeyFactory.class.getName());
        for (String algorithm : KeystoreSignature.ALGORITHMS) {
            put("Signature." + algorithm, KeystoreSignature.class.getName() + "$" + KeystoreSignature.className(algorithm));
            put("Signature." + algorithm + " SupportedKeyClasses", KeystorePrivateKey.class.getName());
        }
        for (String[] algorithm : KeystoreMac.ALGORITHMS) {
            put("Mac." + algorithm[0], KeystoreMac.class.getName() + "$" + algorithm[0]);
            put("Mac." + algorithm[0] + " SupportedKeyClasses", KeystoreSecretKey.class.getName());
        }
    }

    /** Registers the provider once, as the device has it from boot. */
    public static synchronized void install() {
        if (Security.getProvider(NAME) == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
    }
}
