/*
 * Stand-in for the device keystore: HMAC with a keystore secret key. The operation is allowed only as
 * the key's protection says: the SIGN purpose, the digest, and user authentication. A key that needs
 * the user with a validity time cannot be initialised (no user has authenticated in this process); a
 * per-use key can be initialised but computes only once its operation has been authorised by the
 * fingerprint path (authorize, with the Mac of the prompt's CryptoObject).
 */
package stubs.keystore;

import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.security.keystore.KeyProtection;
import android.security.keystore.UserNotAuthenticatedException;

import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.MacSpi;

public abstract class KeystoreMac extends MacSpi {

    static final String[][] ALGORITHMS = {
            {"HmacSHA1", KeyProperties.DIGEST_SHA1}, {"HmacSHA224", KeyProperties.DIGEST_SHA224},
            {"HmacSHA256", KeyProperties.DIGEST_SHA256}, {"HmacSHA384", KeyProperties.DIGEST_SHA384},
            {"HmacSHA512", KeyProperties.DIGEST_SHA512}};

    public static final class HmacSHA1 extends KeystoreMac {
        public HmacSHA1() {
            super(0);
        }
    }

    public static final class HmacSHA224 extends KeystoreMac {
        public HmacSHA224() {
            super(1);
        }
    }

    public static final class HmacSHA256 extends KeystoreMac {
        public HmacSHA256() {
            super(2);
        }
    }

    public static final class HmacSHA384 extends KeystoreMac {
        public HmacSHA384() {
            super(3);
        }
    }

    public static final class HmacSHA512 extends KeystoreMac {
        public HmacSHA512() {
            super(4);
        }
    }

    /** Set while authorize asks the Mac for its length, so that the engine behind it can mark itself. */
    private static final ThreadLocal<Boolean> AUTHORIZING = new ThreadLocal<>();

    private final String algorithm;
    private final String digest;
    private Mac delegate;
    private KeyProtection protection;
    private boolean authorized;

    KeystoreMac(int index) {
        this.algorithm = ALGORITHMS[index][0];
        this.digest = ALGORITHMS[index][1];
    }

    @Override
    protected void engineInit(Key key, AlgorithmParameterSpec params) throws InvalidKeyException, InvalidAlgorithmParameterException {
        if (!(key instanceof KeystoreSecretKey)) {
            throw new InvalidKeyException("Not a keystore key");
        }
        KeystoreSecretKey k = (KeystoreSecretKey) key;
        if (k.invalidated) {
            throw new KeyPermanentlyInvalidatedException();
        }
        KeyProtection p = k.protection;
        if ((p.getPurposes() & KeyProperties.PURPOSE_SIGN) == 0) {
            throw new InvalidKeyException("Key is not authorised for signing");
        }
        if (!p.isDigestsSpecified() || !Arrays.asList(p.getDigests()).contains(digest)) {
            throw new InvalidKeyException("Digest " + digest + " not authorised for this key");
        }
        if (p.isUserAuthenticationRequired() && p.getUserAuthenticationValidityDurationSeconds() > 0) {
            throw new UserNotAuthenticatedException("User not authenticated");
        }
        try {
            delegate = Mac.getInstance(algorithm);
            delegate.init(k.key, params);
        } catch (NoSuchAlgorithmException e) {
            throw new InvalidKeyException(e);
        }
        protection = p;
        authorized = false;
    }

    private void checkAuthorized() {
        if (delegate == null) {
            throw new IllegalStateException("Not initialised");
        }
        if (protection.isUserAuthenticationRequired() && !authorized) {
            throw new IllegalStateException("Key user not authenticated");
        }
    }

    @Override
    protected int engineGetMacLength() {
        if (Boolean.TRUE.equals(AUTHORIZING.get()) && delegate != null) {
            authorized = true;
        }
        return delegate == null ? 0 : delegate.getMacLength();
    }

    @Override
    protected void engineUpdate(byte input) {
        checkAuthorized();
        delegate.update(input);
    }

    @Override
    protected void engineUpdate(byte[] input, int offset, int len) {
        checkAuthorized();
        delegate.update(input, offset, len);
    }

    @Override
    protected void engineUpdate(ByteBuffer input) {
        checkAuthorized();
        delegate.update(input);
    }

    @Override
    protected byte[] engineDoFinal() {
        checkAuthorized();
        return delegate.doFinal();
    }

    @Override
    protected void engineReset() {
        if (delegate != null) {
            delegate.reset();
        }
    }

    /**
     * Stands for the device's auth token: after a successful fingerprint for a CryptoObject, the
     * biometric service authorises the keystore operation of the Mac it wraps.
     */
    public static void authorize(Mac mac) {
        AUTHORIZING.set(Boolean.TRUE);
        try {
            mac.getMacLength();
        } finally {
            AUTHORIZING.remove();
        }
    }
}
