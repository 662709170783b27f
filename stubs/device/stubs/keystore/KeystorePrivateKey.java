/*
 * Stand-in for the device keystore: a private key held by the in-memory keystore. Like a device
 * key it is not exportable (no encoding); the keystore's own Signature engines use it, under the
 * purposes and user-authentication rules of the spec it was generated with.
 */
package stubs.keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.security.PrivateKey;

public final class KeystorePrivateKey implements PrivateKey {

    final PrivateKey key;
    final KeyGenParameterSpec spec;
    final int keySize;
    /** Set when a new fingerprint is enrolled and the spec says that ends this key (KeystoreSpi.enrollBiometric). */
    volatile boolean invalidated;

    KeystorePrivateKey(PrivateKey key, KeyGenParameterSpec spec, int keySize) {
        this.key = key;
        this.spec = spec;
        this.keySize = keySize;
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
