/*
 * Recovers an OTP secret kept encrypted in a PrefsSecretStore. prepare loads the entry for the key
 * serial. setAuthorization derives an AES key and IV from the SecureData through PasswordKeyBinder
 * and decrypts the entry. createSecretKey returns the result. The calls must come in that order,
 * because each one reads the field the previous one set.
 */
package app.otp2;

import android.content.Context;

import com.talronor.security.tpromobile.operations.ErrorKeyNotFound;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.ErrorUnknownError;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.operations.otp.data.OtpParameters;
import com.talronor.security.tpromobile.OperationContext;

import java.security.SecureRandom;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.auth.PasswordKeyBinder;
import app.otp.OtpCalculation;
import app.otp.OtpMessageEncoder;
import app.token.storage.PrefsSecretStore;
import app.token.storage.SecretStore;

public final class PasswordOtpOperation extends OtpCalculation {
    public final OtpParameters otpParameters4;

    public final SecretStore secretStore;

    /**
     * Null until prepare runs. If setAuthorization runs first, the resulting NullPointerException
     * is wrapped as ErrorUnknownError.
     */
    public PrefsSecretStore.SecretEntry keyData;

    /**
     * Null until setAuthorization succeeds; createSecretKey returns it as it stands.
     */
    public SecretKeySpec secretKey;

    public PasswordOtpOperation(OtpMessageEncoder messageEncoder, Context context, OtpParameters otpParameters) {
        super(messageEncoder);
        this.otpParameters4 = Objects.requireNonNull(otpParameters, "OtpParameters cannot be null");
        Objects.requireNonNull(context, "Context cannot be null");

        this.secretStore = new PrefsSecretStore(context);
        this.otpParameters = otpParameters;
    }

    @Override
    public void prepare() throws ErrorResult {
        super.prepare();

        String keySerial = otpParameters4.keyData.getSerial();
        // load secrets from local store
        keyData = secretStore.getEntry(keySerial);
        // check if data exists
        if(keyData.primary == null || keyData.secondary == null) {
            throw new ErrorKeyNotFound("Key with serial: " + keySerial + " not found!");
        }
    }

    @Override
    public void setAuthorization(SecureData c, OperationContext result) throws ErrorResult {
        try {
            PasswordKeyBinder binder = new PasswordKeyBinder();
            binder.generateSignedDigest(c, keyData.primary, otpParameters.keyData.getKeyParameters().getSecurityLevel());

            // OFB without padding decrypts to exactly as many bytes as secondary holds.
            Cipher cipher = Cipher.getInstance("AES/OFB/NoPadding");
            SecretKeySpec aesKeySpec = new SecretKeySpec(binder.signatureDigest, "AES");
            // The IV is the first 16 bytes of the salt. A shorter salt, or a digest that is not a
            // valid AES key length, fails here and is wrapped.
            cipher.init(Cipher.DECRYPT_MODE, aesKeySpec, new IvParameterSpec(binder.salt, 0, 16));

            byte[] pureKey = cipher.doFinal(keyData.secondary); // now it contains usable key
            // version sets how many leading bytes form the key. With 32 decrypted bytes and
            // version 20, bytes 0 to 19 are kept; a version beyond the decrypted length ends in
            // ErrorUnknownError.
            byte[] usableKey = new byte[keyData.version];
            System.arraycopy(pureKey, 0, usableKey, 0, keyData.version);

            new SecureRandom().nextBytes(pureKey); // overwrite secure key
            secretKey = new SecretKeySpec(usableKey, "RAW");
        } catch (Exception e) {
            throw new ErrorUnknownError(e);
        }
        // Runs only after secretKey is set; any failure above skips the base step.
        super.setAuthorization(c, result);
    }

    @Override
    public SecretKey createSecretKey() {
        return secretKey;
    }

    @Override
    public boolean requiresUserAuth() {
        return true;
    }
}
