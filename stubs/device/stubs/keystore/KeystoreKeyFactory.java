/*
 * Stand-in for the device keystore: the KeyFactory that describes a keystore key as a KeyInfo,
 * from the spec the key was generated with. Keys here are software keys, never inside secure
 * hardware.
 */
package stubs.keystore;

import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

/**
 * Unlike the platform's keystore factory, this stub reports every key as software-only and not in
 * secure hardware, and rejects public keys in getKeySpec and translateKey, where the platform
 * returns X.509 specs.
 */
public final class KeystoreKeyFactory extends KeyFactorySpi {

    @Override
    protected PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException {
        throw new InvalidKeySpecException("Keys are generated inside the keystore");
    }

    @Override
    protected PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException {
        throw new InvalidKeySpecException("Keys are generated inside the keystore");
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <T extends KeySpec> T engineGetKeySpec(Key key, Class<T> keySpecClass) throws InvalidKeySpecException {
        if (!(key instanceof KeystorePrivateKey)) {
            throw new InvalidKeySpecException("Not a keystore key");
        }
        if (!KeyInfo.class.equals(keySpecClass)) {
            throw new InvalidKeySpecException("Keystore keys are described only as KeyInfo");
        }
        KeystorePrivateKey k = (KeystorePrivateKey) key;
        android.security.keystore.KeyGenParameterSpec s = k.spec;
        return (T) new KeyInfo(s.getKeystoreAlias(), false, KeyProperties.ORIGIN_GENERATED, k.keySize,
                s.getKeyValidityStart(), s.getKeyValidityForOriginationEnd(), s.getKeyValidityForConsumptionEnd(),
                s.getPurposes(), s.getEncryptionPaddings(), s.getSignaturePaddings(),
                s.isDigestsSpecified() ? s.getDigests() : new String[0], s.getBlockModes(),
                s.isUserAuthenticationRequired(), s.getUserAuthenticationValidityDurationSeconds(),
                s.getUserAuthenticationType(), false, s.isUserAuthenticationValidWhileOnBody(),
                s.isUnlockedDeviceRequired(), s.isUserPresenceRequired(), s.isInvalidatedByBiometricEnrollment(),
                s.isUserConfirmationRequired(), KeyProperties.SECURITY_LEVEL_SOFTWARE, s.getMaxUsageCount());
    }

    @Override
    protected Key engineTranslateKey(Key key) throws InvalidKeyException {
        if (key instanceof KeystorePrivateKey) {
            return key;
        }
        throw new InvalidKeyException("Not a keystore key");
    }
}
