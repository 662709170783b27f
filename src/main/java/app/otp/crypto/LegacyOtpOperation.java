/*
 * Computes OTP codes for legacy tokens whose secret is kept encrypted in the token's app data.
 * createOperation takes the base provider from the parent factory, chooses a message encoder from
 * the parameter subtype, and attaches one of two calculations picked by the key's auth method.
 * PasswordOperation unlocks the secret from the PIN. FingerprintOperation unlocks it through a
 * keystore cipher that biometric authentication authorizes. On the fingerprint path, prepare,
 * setAuthorization and end must run in that order: prepare loads keyStore, setAuthorization builds
 * cipher from it, and end decrypts with that cipher.
 */
package app.otp.crypto;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.biometric.BiometricPrompt;
import auth.AuthMessage;

import app.auth.BiometricAuthenticator;
import app.authorization.CallbackAdapter;
import app.codec.Base64Util;
import app.encoders.TotpMessageEncoder;
import app.fingerprint.ErrorReporter;
import app.model.TextHolder;
import app.otp.OcraMessageBuilder;
import app.otp.OtpCalculation;
import app.otp.OtpMessageEncoder;
import app.otp2.OtpAuthMethodProvider;
import app.otp2.OtpOperationFactory;
import app.prefs.UserPreferences;

import com.talronor.security.tpromobile.OperationContext;
import com.talronor.security.tpromobile.db.AppData;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;
import com.talronor.security.tpromobile.operations.otp.data.OcraParameters;
import com.talronor.security.tpromobile.operations.otp.data.OtpParameters;
import com.talronor.security.tpromobile.operations.otp.data.TotpParameters;
import com.talronor.security.tpromobile.u2fotp.model.LegacyOtpKeyData;

import auth.AuthCallbackHandler;
import auth.ChallengeResult;

import androidx.core.util.Consumer;

import app.codec.HotpMessageEncoder;

import app.operation.AuthOperation;

import app.cancellation.ResultHolder;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class LegacyOtpOperation extends OtpOperationFactory {
    /**
     * createOperation requires this to be non-null for fingerprint keys and otherwise fails with a
     * NullPointerException carrying its message.
     */
    public Consumer<AuthCallbackHandler> authCallback;

    public final Context context2;

    public final LegacyOtpKeyData keyData;

    /**
     * Holds the parameters under the constructor's declared type; its subtype chooses the encoder,
     * and its key data is checked a second time on the fingerprint path.
     */
    public final OtpParameters otpParameters2;

    /**
     * Relays authentication callbacks to a running operation: it stores a challenge result on the
     * fingerprint calculation, then lets the operation continue.
     */
    public static final class CallbackAdapter implements AuthCallbackHandler {

        public final AuthOperation operation;

        public final FingerprintOperation fingerprintOperation;

        public final OtpParameters parameters;

        public CallbackAdapter(AuthOperation operation, OtpCalculation calculation, OtpParameters parameters) {
            this.operation = operation;
            // The cast means only a FingerprintOperation may be passed here; any other
            // OtpCalculation raises ClassCastException at construction.
            this.fingerprintOperation = (FingerprintOperation) calculation;
            this.parameters = parameters;
        }

        @Override
        public void handle(AuthMessage result) {
            // Other AuthMessage types are not stored, but the operation still proceeds.
            if (result instanceof ChallengeResult) {
                // This is the value that setAuthorization later passes to authenticateBlocking.
                this.fingerprintOperation.authResult = (ChallengeResult) result;
            }

            this.operation.proceed();
        }

        @Override
        public KeyParameters getKeyParameters() {
            // Key parameters come from the parameters' key data, not from the calculation.
            return this.parameters.keyData.getKeyParameters();
        }

        @Override
        public void cancel() {
            this.operation.cancel();
        }
    }

    /**
     * Unlocks the secret in two layers: a keystore AES key decrypts a token stored in preferences,
     * and the token's plaintext is in turn the AES key for the encrypted secret in app data.
     */
    public static final class FingerprintOperation extends OtpCalculation {

        /**
         * Passed to the biometric authenticator so that cancel() can signal a pending
         * authentication.
         */
        public final ResultHolder cancelSignal = new ResultHolder();

        public final Context context;

        public ChallengeResult authResult;

        public Cipher cipher;

        public final LegacyOtpKeyData keyData;

        public KeyStore keyStore;

        public final SharedPreferences preferences;

        public SecretKeySpec secretKey;

        public FingerprintOperation(OtpMessageEncoder encoder, Context context, OtpParameters otpParameters, LegacyOtpKeyData keyData) {
            super(encoder);
            this.context = context;
            this.keyData = keyData;
            // These preferences hold the per-key IV and encrypted token, stored under names that
            // end with the key id.
            this.preferences = UserPreferences.getUserPreferences(context);
            this.otpParameters = otpParameters;
        }

        @Override
        public void prepare() throws ErrorResult {
            // Biometry availability is checked before the keystore is touched, so an unusable
            // device fails before any key lookup.
            super.prepare();
            (new BiometricAuthenticator(this.context)).checkBiometryAvailable();

            try {
                this.keyStore = KeyStore.getInstance("AndroidKeyStore");
                // AndroidKeyStore must be loaded with null before getKey; setAuthorization reads
                // keyStore, which stays null until this runs.
                this.keyStore.load(null);
            } catch (Exception exception) {
                throw ErrorReporter.wrapAndReport(exception);
            }
        }

        @Override
        public void setAuthorization(SecureData data, OperationContext operationContext) throws ErrorResult {
            // A missing IV falls back to an empty string, and the null check below covers a null
            // return from getString.
            String iv = this.preferences.getString("SECURE_DATA_FP_IV_" + this.keyData.getKeyId(), "");
            byte[] decodedIv = Base64Util.decode(iv != null ? iv : "");

            try {
                this.cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                // Uses the fingerprint key alias with no password; the key is looked up here,
                // after prepare has loaded the store.
                Key key = this.keyStore.getKey("com.talronor.security.tpromobile.fpkey", null);
                // The cipher is set to decrypt before authentication, and the prompt's
                // CryptoObject carries this same instance, which end later uses through
                // decryptToken.
                this.cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(decodedIv));
                (new BiometricAuthenticator(this.context)).authenticateBlocking(this.authResult, new BiometricPrompt.CryptoObject(this.cipher), this.cancelSignal);
            } catch (GeneralSecurityException exception) {
                throw ErrorReporter.wrapAndReport(exception);
            }
        }

        @Override
        public void cancel() {
            this.cancelSignal.cancel();
        }

        @Override
        public boolean isLegacy() {
            return true;
        }

        @Override
        public TextHolder end() throws ErrorResult {
            // The encrypted token is stored Base64-encoded under the key id, in the same way as
            // the IV.
            String encrypedToken = this.preferences.getString("SECURE_DATA_FP_TOKEN_" + this.keyData.getKeyId(), "");
            byte[] tokenBytes = Base64Util.decode(encrypedToken != null ? encrypedToken : "");

            try {
                // The decrypted secret becomes the HMAC key; the mac must be initialized before
                // super.end computes the code.
                this.secretKey = new SecretKeySpec(this.decryptToken(tokenBytes), "RAW");
                this.mac.init(this.secretKey);
                return super.end();
            } catch (GeneralSecurityException error) {
                throw ErrorReporter.wrapAndReport(error);
            }
        }

        /**
         * First the authorized cipher turns the stored token into AES key bytes; a fresh
         * AES/CBC/NoPadding cipher then decrypts the app-data secret with the app-data IV.
         */
        public byte[] decryptToken(byte[] tokenBytes) throws GeneralSecurityException {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            byte[] keyBytes = this.cipher.doFinal(tokenBytes);
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
            AppData otpData = this.keyData.getAppData();
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(otpData.getIv()));
            // NoPadding returns as many bytes as the ciphertext, a multiple of 16, so a 20-byte
            // secret comes back as 32 bytes.
            byte[] decryptedToken = cipher.doFinal(otpData.getEncryptedSecret());
            // Only SHA1 secrets are cut to their stored length
            return otpData.getAlgorithm() == AppData.Algorithm.SHA1 ? Arrays.copyOf(decryptedToken, otpData.getSecretLength()) : decryptedToken;
        }

        @Override
        public SecretKey createSecretKey() {
            // Stays null until end has set secretKey.
            return this.secretKey;
        }
    }

    /**
     * Derives the secret from the user's PIN while authorization is being set.
     */
    public static final class PasswordOperation extends OtpCalculation {

        public final Context context;

        public final LegacyOtpKeyData keyData;

        public SecretKeySpec secretKey;

        public PasswordOperation(OtpMessageEncoder encoder, Context context, OtpParameters otpParameters, LegacyOtpKeyData keyData) {
            super(encoder);
            this.context = context;
            this.keyData = keyData;
            this.otpParameters = otpParameters;
        }

        @Override
        public void setAuthorization(SecureData pin, OperationContext operationContext) throws ErrorResult {
            try {
                // The decrypted bytes are used directly as the HMAC key; any failure is reported
                // and rethrown as ErrorResult.
                this.secretKey = new SecretKeySpec(OtpCrypto.decryptWithSalt(this.context, this.keyData.getAppData(), pin).getData(), "RAW");
            } catch (Exception exception) {
                throw ErrorReporter.wrapAndReport(exception);
            }

            // The parent runs only after secretKey is set, so any key creation in the parent
            // already sees it.
            super.setAuthorization(pin, operationContext);
        }

        @Override
        public SecretKey createSecretKey() {
            return this.secretKey;
        }

        @Override
        public boolean isLegacy() {
            return true;
        }
    }

    /**
     * Rejects OCRA parameters; those have to be built through a sign operation instead.
     */
    public LegacyOtpOperation(TotpParameters otpParameters, Context context, LegacyOtpKeyData keyData) {
        this.otpParameters2 = otpParameters;
        this.context2 = context;
        this.keyData = keyData;
        // Copies the context into the inherited field as well as into context2, which the
        // calculations receive.
        this.context = context;
        if ((Object) otpParameters instanceof OcraParameters) {
            throw new IllegalArgumentException("Cannot build otp operation with OcraParameters. Please use SignOperationBuilder instead.");
        } else {
            this.otpParameters = otpParameters;
        }
    }

    /**
     * The encoder follows the parameter type: OcraParameters selects OcraMessageBuilder,
     * TotpParameters selects TotpMessageEncoder, and anything else selects HotpMessageEncoder.
     */
    @Override
    public OtpAuthMethodProvider createOperation() {
        OtpAuthMethodProvider authOperation = super.createOperation();
        OtpMessageEncoder messageEncoder;
        if (this.otpParameters2 instanceof OcraParameters) {
            messageEncoder = new OcraMessageBuilder((OcraParameters) this.otpParameters2);
        } else if (this.otpParameters2 instanceof TotpParameters) {
            messageEncoder = new TotpMessageEncoder();
        } else {
            messageEncoder = new HotpMessageEncoder();
        }

        OtpCalculation otpOperation;
        // Only the name "PASSWORD" selects the PIN path; every other auth method name, FINGERPRINT
        // included, gets FingerprintOperation.
        if ("PASSWORD".equals(this.keyData.getKeyParameters().getAuthMethod().name)) {
            otpOperation = new PasswordOperation(messageEncoder, this.context2, this.otpParameters2, this.keyData);
        } else {
            otpOperation = new FingerprintOperation(messageEncoder, this.context2, this.otpParameters2, this.keyData);
        }

        authOperation.calculation = otpOperation;
        // Callback wiring happens only for fingerprint keys; password keys return with no callback
        // set.
        if ("FINGERPRINT".equals(this.keyData.getKeyParameters().getAuthMethod().name)) {
            byte primaryAuthMethodIndex = -1;
            // Reads the auth method again from otpParameters2's key data, mapping FINGERPRINT to
            // 0, PASSWORD to 1 and any other name to -1.
            switch (this.otpParameters2.keyData.getKeyParameters().getAuthMethod().name) {
                case "FINGERPRINT":
                    primaryAuthMethodIndex = 0;
                    break;
                case "PASSWORD":
                    primaryAuthMethodIndex = 1;
                    break;
            }

            switch (primaryAuthMethodIndex) {
                case 0:
                    // authCallback has to be set before this call, or the build fails here.
                    Objects.requireNonNull(this.authCallback, "AuthenticationRequestCallback cannot be null");
                    authOperation.callback = new app.authorization.CallbackAdapter(4, this, otpOperation);
                    break;
                case 1:
                    // A PIN-protected legacy token cannot use the fingerprint callback path.
                    throw new IllegalArgumentException("Expected default behaviour auth for legacy token with pin");
                default:
                    throw new IllegalArgumentException("Unknown auth method for legacy token");
            }
        }

        return authOperation;
    }


}
