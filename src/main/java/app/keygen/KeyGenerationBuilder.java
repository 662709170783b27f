/*
 * Assembles a KeyGenOperation from fields the caller sets first: context, keyParameters and, for
 * password keys, authCallback. build picks a KeyGenStrategy from the key type and auth method,
 * attaches an AuthRequestHandler for authorization requests, and installs the default executor and
 * scheduler. The supported pairs are EC with FINGERPRINT, PASSWORD or NONE, and OTP with
 * FINGERPRINT or PASSWORD.
 */
package app.keygen;

import android.content.Context;

import com.talronor.security.tpromobile.operations.authenticate.data.AuthMethod;
import com.talronor.security.tpromobile.operations.generate_key.data.ECKeyParameters;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;
import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyParameters;

import java.util.Objects;

import auth.AuthCallbackHandler;
import androidx.core.util.Consumer;
import executor.DefaultExecutor;
import keyoperation.KeyGenStrategy;
import scheduler.DefaultScheduler;
import app.ixbetec.PassThroughConsumer;

public final class KeyGenerationBuilder {

    public Consumer<AuthCallbackHandler> authCallback;
    public Context context;
    public KeyParameters keyParameters;

    public final KeyGenOperation build() {
        KeyGenOperation operation = new KeyGenOperation(keyParameters.getAuthMethod());
        // Context is required for every build, even for an EC key with NONE, which does not use
        // it.
        Objects.requireNonNull(context);
        KeyGenStrategy strategy;
        KeyParameters parameters = keyParameters;
        Objects.requireNonNull(parameters, "KeyParameters cannot be null");

        // The key type decides the cast. Parameters whose type says EC but whose class is not
        // ECKeyParameters fail with ClassCastException.
        switch (parameters.getKeyType()) {
            case EC: {
                strategy = buildEcStrategy((ECKeyParameters) keyParameters);
                break;
            }
            case OTP: {
                strategy = buildOtpStrategy((OtpKeyParameters) keyParameters);
                break;
            }
            default: {
                throw new IllegalArgumentException("Unknow key type");
            }
        }
        operation.strategy = strategy;
        AuthMethod authMethod = keyParameters.getAuthMethod();
        // Password keys need a consumer to receive the password request. Other methods may leave
        // authCallback null.
        if ("PASSWORD".equals(authMethod.name)) {
            Objects.requireNonNull(authCallback, "AuthenticationRequestCallback cannot be null");
        }

        // Without a callback, a PassThroughConsumer is used. It applies to this build only and is
        // not stored on the builder.
        Consumer<AuthCallbackHandler> callback = authCallback;
        if (callback == null) {
            callback = new PassThroughConsumer(1);
        }
        operation.authRequestHandler = new AuthRequestHandler(keyParameters, callback);
        operation.executor = DefaultExecutor.INSTANCE;
        operation.scheduler = DefaultScheduler.getInstance();
        return operation;
    }

    /**
     * Chooses by auth method name. FINGERPRINT gives the biometric key-store strategy, PASSWORD
     * the encrypted software key, and NONE the unauthenticated key-store strategy. Any other name
     * throws IllegalArgumentException, and a null name throws NullPointerException from the
     * switch.
     */
    private KeyGenStrategy buildEcStrategy(ECKeyParameters parameters) {
        KeyGenStrategy strategy;
        String authMethodName = keyParameters.getAuthMethod().name;
        switch (authMethodName) {
            case "FINGERPRINT":
                strategy = new EcBiometricKeyStrategy(context, parameters);
                break;
            case "PASSWORD":
                strategy = new EcPasswordKeyStrategy(context, parameters);
                break;
            case "NONE":
                strategy = new EcNoAuthKeyStrategy(parameters);
                break;
            default:
                throw new IllegalArgumentException("Unknown auth method");
        }
        return strategy;
    }

    /**
     * Makes the same choice for OTP keys, except that NONE throws UnsupportedOperationException,
     * so an OTP key always needs a fingerprint or a password.
     */
    private KeyGenStrategy buildOtpStrategy(OtpKeyParameters parameters) {
        KeyGenStrategy strategy;
        String authMethodName = keyParameters.getAuthMethod().name;
        switch (authMethodName) {
            case "FINGERPRINT":
                strategy = new GenOtpBiometricStrategy(context, parameters);
                break;
            case "PASSWORD":
                strategy = new GenOtpPasswordStrategy(context, parameters);
                break;
            case "NONE":
                throw new UnsupportedOperationException("Otp key generation with NoneAuthMethod is not supported yet");
            default:
                throw new IllegalArgumentException("Unknown auth method");
        }
        return strategy;
    }
}
