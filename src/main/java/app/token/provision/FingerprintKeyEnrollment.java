package app.token.provision;

import android.app.Application;

import com.talronor.security.tpromobile.operations.ErrorKeyNotFound;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.ErrorUnknownError;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyData;
import com.talronor.security.tpromobile.token.TokenData;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.auth.PasswordKeyBinder;
import app.keygen.KeyGenerationBuilder;
import app.token.storage.PrefsSecretStore;
import app.token.storage.SecretStore;
import app.token.storage.SharedPrefsTokenStorage;

/**
 * Turns the fingerprint on for an OTP token (app/fingerprint/ActivationAction): the seed of the
 * token's PIN-protected OTP key is unwrapped with the PIN, a fingerprint key is made from the same
 * seed by keyBuilder, and it is added to the token, which is saved.
 */
public final class FingerprintKeyEnrollment {

    public final Application application;
    public final KeyGenerationBuilder keyBuilder;
    public final TokenData token;
    public final SecureData secureData;

    public FingerprintKeyEnrollment(Application application, KeyGenerationBuilder keyBuilder, TokenData token, SecureData secureData) {
        this.application = application;
        this.keyBuilder = keyBuilder;
        this.token = token;
        this.secureData = secureData;
    }

    /** The OTP seed of passwordKey, decrypted with pin the way PasswordOtpOperation unwraps it. */
    public final SecureData deriveSecureData(OtpKeyData passwordKey, SecureData pin) throws ErrorResult {
        SecretStore.SecretEntry entry = new PrefsSecretStore(application).getEntry(passwordKey.getSerial());
        if (entry.primary == null || entry.secondary == null) {
            throw new ErrorKeyNotFound("Key with serial: " + passwordKey.getSerial() + " not found!");
        }
        try {
            PasswordKeyBinder binder = new PasswordKeyBinder();
            binder.generateSignedDigest(pin, entry.primary, passwordKey.getKeyParameters().getSecurityLevel());
            Cipher cipher = Cipher.getInstance("AES/OFB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(binder.signatureDigest, "AES"), new IvParameterSpec(binder.salt, 0, 16));
            byte[] plain = cipher.doFinal(entry.secondary);
            SecureData seed = SecureData.copyOf(Arrays.copyOf(plain, entry.version));
            Arrays.fill(plain, (byte) 0);
            return seed;
        } catch (ErrorResult e) {
            throw e;
        } catch (Exception e) {
            throw new ErrorUnknownError(e);
        }
    }

    /** Adds the new fingerprint key to the token and saves the token. */
    public final void addKey(KeyData key) throws ErrorResult {
        token.addKey(key);
        new SharedPrefsTokenStorage(application).save(token);
    }
}
