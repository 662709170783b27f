/*
 * Builds a SignOperation from the configured parameters, context, data and optional log.
 * createSignOperation checks the required fields, picks a strategy by key type and then by auth
 * method, attaches the data and log to it, and hands it to prepareOperation. prepareOperation
 * wraps the strategy in a SignOperation with an auth listener chosen by the same auth method, plus
 * the default executor and scheduler. The nested handlers adapt an AuthOperation to
 * AuthCallbackHandler in three ways: proceed at once, pass on secure data from an AuthFragment, or
 * register a ChallengeResult before proceeding.
 */
package signing;

import android.content.Context;

import auth.AuthMessage;

import app.auth.BiometricAuthenticator;
import app.auth.PasswordKeyBinder;
import app.operation.AuthOperation;
import auth.AuthCallbackHandler;
import auth.AuthFragment;
import auth.ChallengeAware;
import auth.ChallengeResult;
import app.database.ContextualCallback;
import app.database.CallbackHandler;
import app.database.AppCallbacks;
import executor.DefaultExecutor;
import app.otp.OcraMessageBuilder;
import app.otp2.BiometricOtpOperation;
import app.otp2.PasswordOtpOperation;
import consumer.Repository;
import scheduler.DefaultScheduler;
import app.token.storage.PrefsSecretStore;
import app.sign.SignDataHolder;
import signparams.OcraSignParameters;
import signparams.SignParameters;

import com.talronor.security.tpromobile.base.MultiCallback;
import com.talronor.security.tpromobile.model.SignRequestLog;
import com.talronor.security.tpromobile.operations.authenticate.data.AuthMethod;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;
import com.talronor.security.tpromobile.operations.otp.data.OcraParameters;

import java.util.Objects;

public final class SignStrategyFactory {
    public SignParameters signParameters;
    public Context context;
    /**
     * Required for the FINGERPRINT and PASSWORD auth methods. For NONE, its presence only switches
     * which listener prepareOperation installs.
     */
    public androidx.core.util.Consumer<AuthCallbackHandler> authCallback;
    /**
     * Optional and copied to the strategy's signLog. A null log leaves the signed data unchanged
     * in BiometricSignStrategy.
     */
    public SignRequestLog requestLog;
    public byte[] dataToSign;

    /**
     * Ignores the message content and lets the operation proceed. cancel is forwarded unchanged.
     */
    public static final class PlainAuthHandler implements AuthCallbackHandler {
        public final AuthOperation operation;
        public SignParameters signParameters;

        public PlainAuthHandler(AuthOperation operation, SignParameters signParameters) {
            this.operation = operation;
            this.signParameters = signParameters;
        }

        @Override
        public final void handle(AuthMessage dialog) {
            operation.proceed();
        }

        @Override
        public final KeyParameters getKeyParameters() {
            return signParameters.keyData.getKeyParameters();
        }

        @Override
        public final void cancel() {
            operation.cancel();
        }
    }

    /**
     * Carries the secure data out of an AuthFragment message into completeAuth. Any other message
     * just lets the operation proceed.
     */
    public static final class ResultAwareAuthHandler implements AuthCallbackHandler {
        public final AuthOperation operation;
        public final SignParameters signParameters;

        public ResultAwareAuthHandler(AuthOperation operation, SignParameters signParameters) {
            this.operation = operation;
            this.signParameters = signParameters;
        }

        @Override
        public final void handle(AuthMessage dialog) {
            if (dialog instanceof AuthFragment) {
                operation.completeAuth(((AuthFragment) dialog).secureData);
            } else {
                operation.proceed();
            }
        }

        @Override
        public final KeyParameters getKeyParameters() {
            return signParameters.keyData.getKeyParameters();
        }

        @Override
        public final void cancel() {
            operation.cancel();
        }
    }

    /**
     * Before proceeding, hands a ChallengeResult message to the ChallengeAware source, for example
     * a BiometricSignStrategy, which then uses it in setAuthorization. Other messages proceed
     * without it.
     */
    public static final class ChallengeAuthHandler implements AuthCallbackHandler {
        public final AuthOperation operation;
        public final ChallengeAware challengeSource;
        public final SignParameters signParameters;

        public ChallengeAuthHandler(AuthOperation operation, ChallengeAware challengeSource, SignParameters signParameters) {
            this.operation = operation;
            this.challengeSource = challengeSource;
            this.signParameters = signParameters;
        }

        @Override
        public final void handle(AuthMessage dialog) {
            if (dialog instanceof ChallengeResult) {
                challengeSource.setCallback((ChallengeResult) dialog);
            }
            operation.proceed();
        }

        @Override
        public final KeyParameters getKeyParameters() {
            return signParameters.keyData.getKeyParameters();
        }

        @Override
        public final void cancel() {
            operation.cancel();
        }
    }

    /**
     * Wraps a ready strategy in a SignOperation and picks its auth listener from the key's auth
     * method. An unrecognised method throws IllegalArgumentException.
     */
    public final SignOperation prepareOperation(SignDataHolder strategy) {
        SignOperation operation = new SignOperation(signParameters);
        operation.strategy = strategy;
        AuthOperation.Listener callback;
        // Switches on the auth method's name string, so any name other than the three listed
        // throws.
        switch (signParameters.keyData.getKeyParameters().getAuthMethod().name) {
            case "FINGERPRINT":
                KeyParameters.KeyType keyType = signParameters.keyData.getKeyParameters().getKeyType();
                Object biometricDelegate;
                // The biometric listener gets the strategy itself for EC keys, or the
                // BiometricOtpOperation inside the OcraSignStrategy for OTP keys. A strategy of
                // another class fails the cast with ClassCastException.
                if (KeyParameters.KeyType.EC.equals(keyType)) {
                    biometricDelegate = ((BiometricSignStrategy) strategy);
                } else if (KeyParameters.KeyType.OTP.equals(keyType)) {
                    biometricDelegate = ((BiometricOtpOperation) ((OcraSignStrategy) strategy).delegate);
                } else {
                    throw new IllegalArgumentException("SignOperation: " + strategy.getClass().getName()
                            + " is not BiometricAuthDataConsumer");
                }
                Objects.requireNonNull(authCallback, "AuthenticationRequestCallback cannot be null");
                callback = new ContextualCallback(7, this, biometricDelegate);
                break;
            case "PASSWORD":
                Objects.requireNonNull(authCallback, "AuthenticationRequestCallback cannot be null");
                callback = new CallbackHandler(26, this);
                break;
            case "NONE":
                // With no auth callback configured, the listener used does not reference this
                // factory. Otherwise the listener is given the factory.
                callback = authCallback == null ? new AppCallbacks(18) : new MultiCallback(17, this);
                break;
            default:
                throw new IllegalArgumentException("Unknown auth method");
        }
        operation.authCallback = callback;
        operation.executor = DefaultExecutor.INSTANCE;
        operation.scheduler = DefaultScheduler.getInstance();
        return operation;
    }

    /**
     * Fails fast with NullPointerException if the parameters, context or data are missing.
     * authCallback is checked later, per auth method, in prepareOperation.
     */
    public final SignOperation createSignOperation() {
        Objects.requireNonNull(signParameters, "SignParameters cannot be null");
        Objects.requireNonNull(context, "Context cannot be null");
        Objects.requireNonNull(dataToSign, "DataToSign cannot be null");

        SignDataHolder strategy;
        // Example: an EC key with PASSWORD auth gives a PasswordSignStrategy, and an OTP key with
        // FINGERPRINT gives an OcraSignStrategy over a BiometricOtpOperation. RSA and AES keys are
        // refused.
        switch (signParameters.keyData.getKeyParameters().getKeyType()) {
            case RSA:
                throw new UnsupportedOperationException("RSA key not supported yet!");
            case EC:
                switch (signParameters.keyData.getKeyParameters().getAuthMethod().name) {
                    case "NONE":
                        strategy = new NoneSignStrategy(signParameters);
                        break;
                    case "FINGERPRINT":
                        strategy = new BiometricSignStrategy(context, signParameters, new BiometricAuthenticator(context));
                        break;
                    case "PASSWORD":
                        strategy = new PasswordSignStrategy(signParameters, new PrefsSecretStore(context),
                                new PasswordKeyBinder());
                        break;
                    default:
                        throw new IllegalArgumentException("Unknown auth method");
                }
                break;
            case OTP:
                AuthMethod authMethod = signParameters.keyData.getKeyParameters().getAuthMethod();
                // OTP keys require the parameters to be OcraSignParameters; otherwise this cast
                // throws ClassCastException. The OCRA settings feed both the message builder and
                // the OTP operation.
                OcraSignParameters ocraParams = (OcraSignParameters) signParameters;
                OcraParameters otpData = ocraParams.otpData;
                switch (authMethod.name) {
                    case "NONE":
                        throw new IllegalArgumentException("NoneAuthMethod not supported for OcraSignStrategy");
                    case "FINGERPRINT":
                        strategy = new OcraSignStrategy(new BiometricOtpOperation(new OcraMessageBuilder(otpData),
                                context, otpData), ocraParams);
                        break;
                    case "PASSWORD":
                        strategy = new OcraSignStrategy(new PasswordOtpOperation(new OcraMessageBuilder(otpData),
                                context, otpData), ocraParams);
                        break;
                    default:
                        throw new IllegalArgumentException("Unknown auth method");
                }
                break;
            case AES:
                throw new IllegalArgumentException("Cannot perform sing operation on AES key!");
            default:
                throw new IllegalArgumentException("Unknown key type");
        }
        // The data and log are set on the strategy after construction, so strategy constructors
        // cannot see them. BiometricSignStrategy and OcraSignStrategy read them in end.
        strategy.data = dataToSign;
        strategy.signLog = requestLog;
        return prepareOperation(strategy);
    }
}
