/*
 * Signs with an EC private key that is stored encrypted in a SecretStore and unlocked with the
 * SecureData passed to setAuthorization. prepare fetches the stored entry by key serial.
 * setAuthorization derives an AES key and IV from the secure data and the entry's primary value,
 * decrypts the secondary value into a PKCS#8 key, and initializes the inherited signature with it.
 * prepare must run before setAuthorization, which reads keyMaterial.
 */
package signing;

import app.auth.PasswordKeyBinder;
import app.token.storage.PrefsSecretStore;
import app.token.storage.SecretStore;
import app.sign.SignStrategy;
import signparams.SignParameters;

import com.talronor.security.tpromobile.OperationContext;
import com.talronor.security.tpromobile.operations.ErrorKeyNotFound;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.ErrorUnknownError;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.operations.generate_key.data.ECKeyData;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class PasswordSignStrategy extends SignStrategy {
    public SecretStore keyRepository;
    public PasswordKeyBinder keyDecryptor;
    public SecretStore.SecretEntry keyMaterial;

    public PasswordSignStrategy(SignParameters signParameters, PrefsSecretStore keyRepository, PasswordKeyBinder keyDecryptor) {
        super(signParameters);
        this.keyRepository = keyRepository;
        this.keyDecryptor =keyDecryptor;
    }

    @Override
    public final void prepare() throws ErrorResult {
        try {
            ECKeyData keyData = (ECKeyData) signParameters.keyData;
            keyMaterial = keyRepository.getEntry(keyData.getSerial());
            // An entry missing either part is treated the same as no entry, so setAuthorization
            // can read both parts without null checks.
            if (keyMaterial == null || keyMaterial.primary == null || keyMaterial.secondary == null)
                throw new ErrorKeyNotFound("Key with serial: " + keyData.getSerial() + " not found!");
        } catch (ErrorResult e) {
            throw e;
        } catch (Exception e) {
            throw new ErrorUnknownError(e);
        }
    }

    @Override
    public final void setAuthorization(SecureData data, OperationContext callback) throws ErrorResult {
        try {
            PasswordKeyBinder decryptor = keyDecryptor;
            // The cipher setup below reads decryptor.signatureDigest and decryptor.salt after this
            // call, so this call must come first. The security level comes from the key's
            // parameters.
            decryptor.generateSignedDigest(data, keyMaterial.primary,
                    signParameters.keyData.getKeyParameters().getSecurityLevel());
            Cipher cipher = Cipher.getInstance("AES/OFB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(decryptor.signatureDigest, "AES"),
                    new IvParameterSpec(decryptor.salt, 0, 16));
            byte[] decrypted = cipher.doFinal(keyMaterial.secondary);
            // OFB keeps the ciphertext length, and only the first keyMaterial.version bytes are
            // the key encoding. For example, 150 decrypted bytes with version 138 keep bytes
            // 0..137. A version above the decrypted length throws and becomes ErrorUnknownError.
            byte[] encoded = new byte[keyMaterial.version];
            System.arraycopy(decrypted, 0, encoded, 0, keyMaterial.version);

            // clean sensitive data
            new SecureRandom().nextBytes(decrypted);

            signature = Signature.getInstance(signParameters.algorithm.getValue());
            KeyFactory factory = KeyFactory.getInstance("EC");

            KeySpec keySpec = new PKCS8EncodedKeySpec(encoded);
            PrivateKey privateKey = factory.generatePrivate(keySpec);

            signature.initSign(privateKey);
        } catch (ErrorResult e) {
            throw e;
        } catch (Exception e) {
            throw new ErrorUnknownError(e);
        }
    }

    @Override
    public final boolean requiresAuthentication() {
        return true;
    }
}
