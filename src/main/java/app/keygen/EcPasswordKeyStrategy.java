/*
 * Generates an EC key pair with an ordinary provider and keeps the private key only in app
 * storage, AES-encrypted with salt and key bytes from PasswordKeyBinder. setAuthorization must run
 * before end, because it supplies the material PasswordKeyBinder works from. end maps the curve
 * name, generates the pair, and encrypts and stores the private key under a random UUID. It
 * returns ECKeyData that carries only the public key.
 */
package app.keygen;

import android.content.Context;
import android.os.Build;

import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.operations.generate_key.data.ECKeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.ECKeyParameters;
import com.talronor.security.tpromobile.OperationContext;
import com.talronor.security.tpromobilesdk.base.ErrorCannotAddPrivateKeyToKeystore;
import com.talronor.security.tpromobilesdk.base.ErrorCannotGenerateKey;
import com.talronor.security.tpromobilesdk.base.ErrorEmptyAuthorizationData;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Objects;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.auth.PasswordKeyBinder;
import keyoperation.KeyGenStrategy;
import app.token.storage.PrefsSecretStore;

public final class EcPasswordKeyStrategy extends KeyGenStrategy {

    public final Context context;
    public final ECKeyParameters parameters;

    /**
     * Authorization data from setAuthorization. It stays null until then, and storeEncryptedKey
     * reads it.
     */
    public SecureData secureData;

    public EcPasswordKeyStrategy(final Context context,
                                 final ECKeyParameters parameters) {
        this.context = context;
        this.parameters = parameters;
    }

    @Override
    public final boolean isPasswordBased() {
        return true;
    }

    @Override
    public final void prepare() throws ErrorResult {
        // Do nothing
    }

    @Override
    public final void setAuthorization(final SecureData authorizationData, final OperationContext callback) throws ErrorResult {
        // Null data or a zero-length payload is refused, so an empty password never reaches
        // PasswordKeyBinder.
        if(authorizationData==null||authorizationData.getData().length==0){
            throw new ErrorEmptyAuthorizationData();
        }
        this.secureData = authorizationData;
    }

    @Override
    public final void cancel() {
        // Do nothing
    }

    /**
     * Uses AES in OFB mode with the first 16 bytes of iv. The key is first padded with random
     * bytes up to the next multiple of the block size above its length, so an exact multiple still
     * gains a full block. With 16-byte blocks, a 138-byte key pads to 144 bytes and a 32-byte key
     * pads to 48.
     */
    public static byte[] encryptKey(final byte[] key, final byte[] passwordKey, final byte[] iv) throws GeneralSecurityException {
        Cipher aesEncrypt = Cipher.getInstance("AES/OFB/NoPadding");
        aesEncrypt.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(passwordKey, "AES"), new IvParameterSpec(iv, 0, 16));

        int aesBlockSize = aesEncrypt.getBlockSize();
        int length = key.length / aesBlockSize;
        int newLength = aesBlockSize * (length + 1);
        byte[] data = new byte[newLength];

        SecureRandom random = new SecureRandom();

        random.nextBytes(data);
        System.arraycopy(key, 0, data, 0, key.length);
        byte[] encryptedKey = aesEncrypt.doFinal(data);

        // Overwrites the plaintext buffer with random bytes so no copy of the key stays in it. The
        // ciphertext returned by doFinal is a separate array.
        random.nextBytes(data);
        return encryptedKey;
    }

    /**
     * Gets salt and key bytes from PasswordKeyBinder at the parameters' security level and
     * encrypts the encoded private key. It then saves the salt, the ciphertext and the unpadded
     * key length under the key id.
     */
    public final void storeEncryptedKey(final ECPrivateKey privateKey, final String kid) throws ErrorResult {
        try {
            PasswordKeyBinder passwordKeyBinder = new PasswordKeyBinder();
            passwordKeyBinder.generateKey(secureData, parameters.getSecurityLevel());
            byte[] salt = passwordKeyBinder.salt;
            byte[] signatureKey = passwordKeyBinder.signatureDigest;
            byte[] keyToEncrypt = privateKey.getEncoded();
            byte[] encryptedKey = encryptKey(keyToEncrypt, signatureKey, salt);

            PrefsSecretStore prefsSecretStore = new PrefsSecretStore(context);
            prefsSecretStore.putEntry(kid, salt, encryptedKey, keyToEncrypt.length);
        } catch (Exception e) {
            e.getLocalizedMessage();
            throw new ErrorCannotAddPrivateKeyToKeystore("GenEcPassKeyStrategy", e);
        }
    }

    @Override
    public final Object end() throws ErrorResult {
        try {
            String kid = UUID.randomUUID().toString();
            KeyPairGenerator keyPairGenerator;
            // Below Android P the EC generator is requested from the BC provider by name. From P
            // on, the default provider is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                keyPairGenerator = KeyPairGenerator.getInstance("EC", "BC");
            } else {
                keyPairGenerator = KeyPairGenerator.getInstance("EC");
            }

            String curveOid;
            String curveName = parameters.getCurve();
            // NIST names map to SEC curve names, so P-256 becomes secp256r1. Any other name goes
            // to ECGenParameterSpec unchanged, and a null curve throws inside the switch and ends
            // in the catch.
            switch (curveName) {
                case "P-224":
                    curveOid = "secp224r1";
                    break;
                case "P-256":
                    curveOid = "secp256r1";
                    break;
                case "P-384":
                    curveOid = "secp384r1";
                    break;
                case "P-521":
                    curveOid = "secp521r1";
                    break;
                default:
                    curveOid = curveName;
            }

            ECGenParameterSpec keySpec = new ECGenParameterSpec(curveOid);
            keyPairGenerator.initialize(keySpec);
            KeyPair keyPair = keyPairGenerator.generateKeyPair();
            ECPrivateKey privateKey = (ECPrivateKey) keyPair.getPrivate();
            // The private key is stored before the label and key data are set up, so a storage
            // failure aborts generation before any ECKeyData exists.
            storeEncryptedKey(privateKey,kid);
            if (parameters.getLabel() == null || parameters.getLabel().isEmpty()) {
                parameters.setLabel(kid);
            }
            ECKeyParameters keyParameters = this.parameters;
            Objects.requireNonNull(keyParameters);
            PublicKey publicKey = keyPair.getPublic();
            ECKeyData keyData = new ECKeyData(keyParameters);
            keyData.setSerial(kid);
            ECKeyData.setPublicKey(keyData, publicKey);
            ECKeyData.clearCertificate(keyData);
            return keyData;
        } catch (Exception e) {
            e.getLocalizedMessage();
            ErrorResult result = new ErrorCannotGenerateKey();
            result.setOriginalThrowable(e);
            throw result;
        }
    }
}
