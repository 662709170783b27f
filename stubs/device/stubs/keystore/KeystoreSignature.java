/*
 * Stand-in for the device keystore: signing with a keystore private key. The operation is allowed
 * only as the key's spec says: the SIGN purpose, the digest, the validity period, and user
 * authentication. A key that needs the user (setUserAuthenticationRequired) with a validity time
 * cannot be initialised, since no user has authenticated in this process; a per-use key can be
 * initialised but signs only once its operation has been authorised by the fingerprint path.
 */
package stubs.keystore;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.security.keystore.UserNotAuthenticatedException;

import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.util.Arrays;
import java.util.Date;

public abstract class KeystoreSignature extends SignatureSpi {

    static final String[] ALGORITHMS = {"NONEwithRSA", "SHA256withRSA", "SHA256withECDSA"};

    static String className(String algorithm) {
        return algorithm.replace("with", "With");
    }

    public static final class NONEWithRSA extends KeystoreSignature {
        public NONEWithRSA() {
            super("NONEwithRSA", KeyProperties.DIGEST_NONE);
        }
    }

    public static final class SHA256WithRSA extends KeystoreSignature {
        public SHA256WithRSA() {
            super("SHA256withRSA", KeyProperties.DIGEST_SHA256);
        }
    }

    public static final class SHA256WithECDSA extends KeystoreSignature {
        public SHA256WithECDSA() {
            super("SHA256withECDSA", KeyProperties.DIGEST_SHA256);
        }
    }

    private final String algorithm;
    private final String digest;
    private Signature delegate;
    private KeyGenParameterSpec spec;
    /** Set by the fingerprint path once the user has authenticated this operation. */
    boolean authorized;

    KeystoreSignature(String algorithm, String digest) {
        this.algorithm = algorithm;
        this.digest = digest;
    }

    @Override
    protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
        throw new InvalidKeyException("Verification uses the public key with any provider");
    }

    @Override
    protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
        if (!(privateKey instanceof KeystorePrivateKey)) {
            throw new InvalidKeyException("Not a keystore key");
        }
        KeystorePrivateKey key = (KeystorePrivateKey) privateKey;
        if (key.invalidated) {
            throw new android.security.keystore.KeyPermanentlyInvalidatedException();
        }
        KeyGenParameterSpec s = key.spec;
        if ((s.getPurposes() & KeyProperties.PURPOSE_SIGN) == 0) {
            throw new InvalidKeyException("Key is not authorised for signing");
        }
        if (!s.isDigestsSpecified() || !Arrays.asList(s.getDigests()).contains(digest)) {
            throw new InvalidKeyException("Digest " + digest + " not authorised for this key");
        }
        Date now = new Date();
        if (s.getKeyValidityStart() != null && now.before(s.getKeyValidityStart())) {
            throw new InvalidKeyException("Key not yet valid");
        }
        if (s.getKeyValidityForOriginationEnd() != null && now.after(s.getKeyValidityForOriginationEnd())) {
            throw new InvalidKeyException("Key expired");
        }
        if (s.isUserAuthenticationRequired() && s.getUserAuthenticationValidityDurationSeconds() > 0) {
            throw new UserNotAuthenticatedException("User not authenticated");
        }
        try {
            delegate = Signature.getInstance(algorithm);
            delegate.initSign(key.key);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new InvalidKeyException(e);
        }
        spec = s;
        authorized = false;
    }

    private void checkAuthorized() throws SignatureException {
        if (delegate == null) {
            throw new SignatureException("Not initialised for signing");
        }
        if (spec.isUserAuthenticationRequired() && !authorized) {
            throw new SignatureException("Key user not authenticated");
        }
    }

    @Override
    protected void engineUpdate(byte b) throws SignatureException {
        checkAuthorized();
        delegate.update(b);
    }

    @Override
    protected void engineUpdate(byte[] b, int off, int len) throws SignatureException {
        checkAuthorized();
        delegate.update(b, off, len);
    }

    @Override
    protected byte[] engineSign() throws SignatureException {
        checkAuthorized();
        return delegate.sign();
    }

    @Override
    protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
        throw new SignatureException("Not initialised for verification");
    }

    @Override
    @Deprecated
    protected void engineSetParameter(String param, Object value) {
        throw new java.security.InvalidParameterException("No parameters");
    }

    @Override
    @Deprecated
    protected Object engineGetParameter(String param) {
        return OPERATION.equals(param) ? this : null;
    }

    /** Names the keystore operation behind a Signature, as the device's framework finds it for a CryptoObject. */
    static final String OPERATION = "keystore.operation";

    /**
     * Stands for the device's auth token: after a successful fingerprint for a CryptoObject, the
     * biometric service authorises the keystore operation of the Signature it wraps.
     */
    @SuppressWarnings("deprecation")
    public static void authorize(Signature signature) {
        Object operation = signature.getParameter(OPERATION);
        if (operation instanceof KeystoreSignature) {
            ((KeystoreSignature) operation).authorized = true;
        }
    }
}
