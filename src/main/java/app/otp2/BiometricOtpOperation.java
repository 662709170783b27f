/*
 * Prepares by checking that biometry is available and loading the key store. setAuthorization then
 * runs the base step and blocks on a biometric prompt bound to the inherited mac. createSecretKey
 * looks the key up by the serial from otpParameters3, so prepare must run first to set keyStore.
 * The challenge listener arrives through setCallback, or OtpOperationFactory.BiometricAuthCallback
 * writes it straight into callback. cancel goes through the same ResultHolder the prompt was
 * given.
 */
package app.otp2;

import android.content.Context;

import androidx.biometric.BiometricPrompt;

import com.talronor.security.tpromobile.operations.ErrorKeyNotFound;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.ErrorUnknownError;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.operations.otp.data.OtpParameters;
import com.talronor.security.tpromobile.OperationContext;

import java.security.Key;
import java.security.KeyStore;
import java.util.Objects;

import javax.crypto.SecretKey;

import app.auth.BiometricAuthenticator;
import app.cancellation.ResultHolder;
import auth.ChallengeAware;
import auth.ChallengeResult;
import app.otp.OtpCalculation;
import app.otp.OtpMessageEncoder;
import app.security.keystore.KeyStoreHelper;

/**
 * OTP calculation whose secret key is kept in the key store and unlocked by biometric authentication.
 */
public final class BiometricOtpOperation extends OtpCalculation implements ChallengeAware {
    public final Context context;
    public final OtpParameters otpParameters3;

    /**
     * Null until it is set; it is passed to the prompt as it stands.
     */
    public ChallengeResult callback;
    public final ResultHolder fingerprintHelper = new ResultHolder();
    public KeyStore keyStore;

    public BiometricOtpOperation(OtpMessageEncoder messageEncoder, Context context, OtpParameters otpParameters) {
        super(messageEncoder);
        this.context = context;
        this.otpParameters3 = Objects.requireNonNull(otpParameters, "OtpParameters cannot be null");
        this.otpParameters = otpParameters;
    }

    @Override
    public void prepare() throws ErrorResult {
        super.prepare();
        new BiometricAuthenticator(context).checkBiometryAvailable();

        // try to load key store
        try {
            // A load failure of any kind is wrapped as ErrorUnknownError. The biometry check above
            // sits outside the try, so its error propagates unchanged.
            keyStore = KeyStoreHelper.loadKeyStore();
        } catch (Exception e) {
            throw new ErrorUnknownError(e);
        }
    }

    @Override
    public void setAuthorization(SecureData c, OperationContext result) throws ErrorResult {
        super.setAuthorization(c, result);
        // Runs after the base step and wraps the inherited mac in a CryptoObject so the prompt is
        // bound to it. It passes fingerprintHelper so that cancel can reach this prompt.
        new BiometricAuthenticator(context).authenticateBlocking(callback, new BiometricPrompt.CryptoObject(mac), fingerprintHelper);
    }

    @Override
    public void cancel() {
        fingerprintHelper.cancel();
    }

    @Override
    public void setCallback(ChallengeResult result) {
        this.callback = result;
    }

    /**
     * A missing secret key entry is reported as ErrorKeyNotFound. Any other failure here, including
     * a missing keyStore when init has not run, is reported as ErrorUnknownError.
     */
    @Override
    public SecretKey createSecretKey() throws ErrorResult {
        try {
            // The entry is read with a null password.
            Key k = keyStore.getKey(otpParameters3.keyData.getSerial(), null);
            if(!(k instanceof SecretKey)) {
                throw new ErrorKeyNotFound("Key with serial: " + otpParameters3.keyData.getSerial() + " is not a secret key.");
            }
            return (SecretKey)k;
        } catch (ErrorKeyNotFound e) {
            throw e;
        } catch (Exception e) {
            throw new ErrorUnknownError(e);
        }
    }

    @Override
    public boolean requiresUserAuth() {
        return true;
    }
}
