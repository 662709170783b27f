/*
 * Stand-in for the device keystore: a secret (HMAC) key imported into the in-memory keystore with a
 * KeyProtection. Like a device key it is not exportable (no encoding); the keystore's own Mac engines
 * use it, under the purposes, digests and user-authentication rules of its protection.
 */
package stubs.keystore;

import android.security.keystore.KeyProtection;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class KeystoreSecretKey implements SecretKey {

    final SecretKeySpec key;
    final KeyProtection protection;
    /** Set when a new fingerprint is enrolled and the protection says that ends this key. */
    volatile boolean invalidated;

    KeystoreSecretKey(SecretKeySpec key, KeyProtection protection) {
        this.key = key;
        this.protection = protection;
    }

    @Override
    public String getAlgorithm() {
        return key.getAlgorithm();
    }

    @Override
    public String getFormat() {
        return null;
    }

    @Override
    public byte[] getEncoded() {
        return null;
    }
}
