/*
 * Builds a ready OtpAuthMethodProvider from the context, otpParameters and callback fields, which
 * must be set before createOperation. The switch on the key's auth method name runs twice. The
 * first pass builds the calculation, a BiometricOtpOperation or a PasswordOtpOperation. The second
 * picks the listener and attaches the calculation, the listener, DefaultExecutor.INSTANCE and
 * DefaultScheduler to the operation. The listeners later give callback an AuthCallbackHandler, and
 * the nested handlers differ in what handle does with the AuthMessage before the operation goes
 * on.
 */
package app.otp2;

import android.content.Context;

import auth.AuthMessage;

import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;
import com.talronor.security.tpromobile.operations.otp.data.OcraParameters;
import com.talronor.security.tpromobile.operations.otp.data.OtpParameters;
import com.talronor.security.tpromobile.operations.otp.data.TotpParameters;

import app.operation.AuthOperation;
import app.authorization.TaggedCallback;
import auth.AuthCallbackHandler;
import auth.AuthFragment;
import auth.ChallengeResult;
import app.codec.HotpMessageEncoder;
import app.database.AppCallbacks;
import app.encoders.TotpMessageEncoder;
import executor.DefaultExecutor;
import app.otp.OcraMessageBuilder;
import app.otp.OtpCalculation;
import scheduler.DefaultScheduler;
import androidx.core.util.Consumer;

import java.util.Objects;

public class OtpOperationFactory {
    public Context context;
    public OtpParameters otpParameters;
    /**
     * Required for FINGERPRINT and PASSWORD. It is checked only after the calculation has been
     * built, so a null callback still constructs the calculation, including a
     * PasswordOtpOperation's PrefsSecretStore.
     */
    public Consumer<AuthCallbackHandler> callback;

    public OtpAuthMethodProvider createOperation() {
        Objects.requireNonNull(otpParameters, "OtpParameters cannot be null");

        Objects.requireNonNull(context, "Context cannot be null");


        // A method name other than NONE, FINGERPRINT or PASSWORD throws IllegalArgumentException.
        // NONE throws UnsupportedOperationException before any object is built.
        OtpCalculation operationCreator;
        // The encoder follows the parameter type: OcraParameters gets an OcraMessageBuilder,
        // TotpParameters a TotpMessageEncoder, and anything else a HotpMessageEncoder. Both supported
        // branches choose it the same way.
        switch (otpParameters.keyData.getKeyParameters().getAuthMethod().name) {
            case "NONE":
                throw new UnsupportedOperationException("Otp generation with NoAuthMethod is not supported yet.");
            case "FINGERPRINT":
                operationCreator = new BiometricOtpOperation(
                        otpParameters instanceof OcraParameters ?
                                new OcraMessageBuilder((OcraParameters) otpParameters) : otpParameters instanceof TotpParameters ?
                                new TotpMessageEncoder() : new HotpMessageEncoder(), context, otpParameters);
                break;
            case "PASSWORD":
                // Example: PASSWORD with OtpParameters that are neither OCRA nor TOTP yields a
                // PasswordOtpOperation with a HotpMessageEncoder.
                operationCreator = new PasswordOtpOperation(
                        otpParameters instanceof OcraParameters ?
                                new OcraMessageBuilder((OcraParameters) otpParameters) : otpParameters instanceof TotpParameters ?
                                new TotpMessageEncoder() : new HotpMessageEncoder(), context, otpParameters);
                break;
            default:
                throw new IllegalArgumentException("Unknown auth method");
        }
        OtpAuthMethodProvider otpOperation;
        AuthOperation.Listener authCallback;
        // The name is read again from otpParameters. Each branch wraps the calculation built above
        // in a new OtpAuthMethodProvider.
        switch (otpParameters.keyData.getKeyParameters().getAuthMethod().name) {
            case "NONE":
                // Without a callback, AppCallbacks(17) is the listener; with one, AuthCallback
                // kind 1 hands it a PlainAuthCallback.
                authCallback = callback == null ? new AppCallbacks(17) : new AuthCallback(this, 1);
                otpOperation = new OtpAuthMethodProvider(otpParameters);
                otpOperation.calculation = operationCreator;
                otpOperation.callback = authCallback;
                otpOperation.executor =  DefaultExecutor.INSTANCE;
                otpOperation.scheduler = DefaultScheduler.getInstance();
                return otpOperation;
            case "FINGERPRINT":
                otpOperation = new OtpAuthMethodProvider(otpParameters);
                otpOperation.calculation = operationCreator;
                Objects.requireNonNull(callback, "AuthenticationRequestCallback cannot be null");
                // The FINGERPRINT listener is given the calculation itself as well as the factory.
                authCallback = new TaggedCallback(5, this, otpOperation.calculation);
                otpOperation.callback = authCallback;
                otpOperation.executor =  DefaultExecutor.INSTANCE;
                otpOperation.scheduler = DefaultScheduler.getInstance();
                return otpOperation;
            case "PASSWORD":
                otpOperation = new OtpAuthMethodProvider(otpParameters);
                otpOperation.calculation = operationCreator;
                Objects.requireNonNull(callback, "AuthenticationRequestCallback cannot be null");
                // Kind 0 makes AuthCallback hand out an InstanceAuthCallback, which completes the
                // operation with the entered SecureData.
                authCallback = new AuthCallback(this, 0);
                otpOperation.callback = authCallback;
                otpOperation.executor =  DefaultExecutor.INSTANCE;
                otpOperation.scheduler = DefaultScheduler.getInstance();
                return otpOperation;
        }

        throw new IllegalArgumentException("Unknown auth method");
    }

    public static final class InstanceAuthCallback implements AuthCallbackHandler {

        public final AuthOperation operation;
        public final OtpParameters otpParameters;

        public InstanceAuthCallback(AuthOperation o, OtpParameters otpParameters3) {
            operation = o;
            otpParameters = otpParameters3;
        }
        @Override
        public void handle(AuthMessage fragment) {
            // An AuthFragment message completes the operation with its secureData. Any other
            // message, null included, only calls proceed.
            if(fragment instanceof AuthFragment)
                operation.completeAuth(((AuthFragment) fragment).secureData);
            else operation.proceed();
        }

        /**
         * Read from the stored parameters on each call, not cached.
         */
        @Override
        public KeyParameters getKeyParameters() {
            return otpParameters.keyData.getKeyParameters();
        }

        @Override
        public void cancel() {
            operation.cancel();
        }
    }

    /**
     * Ignores the message and always proceeds; it is reached through AuthCallback with any kind
     * other than 0.
     */
    public static final class PlainAuthCallback implements AuthCallbackHandler {

        public final AuthOperation operation;
        public OtpParameters otpParameters;

        public PlainAuthCallback(AuthOperation o, OtpParameters otpParameters3) {
            operation = o;
            otpParameters = otpParameters3;
        }
        @Override
        public void handle(AuthMessage fragment) {
            operation.proceed();
        }

        @Override
        public KeyParameters getKeyParameters() {
            return otpParameters.keyData.getKeyParameters();
        }

        @Override
        public void cancel() {
            operation.cancel();
        }
    }

    public static final class BiometricAuthCallback implements AuthCallbackHandler {

        public final AuthOperation operation;
        public final BiometricOtpOperation biometric;
        public final OtpParameters otpParameters;

        /**
         * The cast fails with ClassCastException unless the calculation is a
         * BiometricOtpOperation.
         */
        public BiometricAuthCallback(AuthOperation o, OtpCalculation calc, OtpParameters otpParameters3) {
            operation = o;
            biometric = ((BiometricOtpOperation) calc);
            otpParameters = otpParameters3;
        }
        @Override
        public void handle(AuthMessage fragment) {
            // A ChallengeResult message replaces the listener that the biometric prompt will use,
            // and then the operation proceeds. Other messages leave that listener as it was.
            if(fragment instanceof ChallengeResult) biometric.callback = ((ChallengeResult) fragment);
            operation.proceed();
        }

        @Override
        public KeyParameters getKeyParameters() {
            return otpParameters.keyData.getKeyParameters();
        }

        @Override
        public void cancel() {
            operation.cancel();
        }
    }
}
