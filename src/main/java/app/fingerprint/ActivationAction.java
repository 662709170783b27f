/*
 * Performs fingerprint activation for the view model's token when subscribed as a Completable,
 * taking one of two paths chosen by token type. For an OTP token it reads the password-protected
 * OTP key, derives secure data from it, and generates a new fingerprint-protected key with the
 * same parameters; ResultCallback answers the authentication request during generation. Any other
 * token is handled as a web token and enrolled through a TokenRequest whose three callbacks share
 * one Authenticator. subscribe never signals the emitter itself; it hands the emitter to the
 * consumers and handlers, which end the Completable when the asynchronous work finishes.
 */
package app.fingerprint;

import android.app.Application;

import app.keygen.KeyGenerationBuilder;
import app.signing.TaskConsumer;
import app.token.provision.EnrollmentErrorHandler;
import app.token.provision.EnrollmentSuccessHandler;
import app.token.provision.FingerprintKeyEnrollment;
import app.network.OkHttpTProClient;
import app.token.TokenRequest;
import addtoken.Authenticator;
import addtoken.AuthCallback;
import addtoken.TokenRequestCallback;
import addtoken.WebTokenCallback;
import io.reactivex.rxjava3.core.CompletableOnSubscribe;
import io.reactivex.rxjava3.core.CompletableEmitter;

import com.talronor.security.tpromobile.RequestFailureConsumer;
import com.talronor.security.tpromobile.TokenTypeHelper;
import com.talronor.security.tpromobile.base.MultiCallback;
import com.talronor.security.tpromobile.base.MultiCallbackHandler;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.authenticate.data.FingerprintAuthMethod;
import com.talronor.security.tpromobile.operations.authenticate.data.PasswordAuthMethod;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;
import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyParameters;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobile.token.WebTokenData;

import java.util.Objects;

public final class ActivationAction implements CompletableOnSubscribe {
    /**
     * Supplies both the token and the Application that key generation and the web authenticator
     * need.
     */
    public final FingerprintViewModel viewModel;
    /**
     * The user's secret: on the OTP path it goes with the stored key to deriveSecureData, and on
     * the web path it goes to the Authenticator.
     */
    public final SecureData secureData;

    public ActivationAction(FingerprintViewModel viewModel, SecureData secureData) {
        this.viewModel = viewModel;
        this.secureData = secureData;
    }

    @Override
    public final void subscribe(CompletableEmitter emitter) {
        FingerprintViewModel viewModel = this.viewModel;
        SecureData secureData = this.secureData;
        // Only tokens that isOtpToken accepts take the key-copy path; every other token falls
        // through to the web-token request below.
        if (TokenTypeHelper.isOtpToken(viewModel.token)) {
            Application application = viewModel.getApplication();
            KeyGenerationBuilder keyGenerationBuilder = new KeyGenerationBuilder();
            TokenData token = viewModel.token;
            FingerprintKeyEnrollment tokenEnrollment = new FingerprintKeyEnrollment(application,
                    keyGenerationBuilder, token, secureData);
            ResultCallback resultCallback = new ResultCallback();
            RequestFailureConsumer requestFailureConsumer = new RequestFailureConsumer(4, emitter);
            TaskConsumer taskConsumer = new TaskConsumer(4, emitter);
            try {
                OtpKeyData otpKeyData = (OtpKeyData) token.getKey(KeyParameters.KeyType.OTP, new PasswordAuthMethod());
                // deriveSecureData receives the password-protected OTP key and the user's secret;
                // its result becomes the seed of the new fingerprint key below, in place of the
                // original seed.
                SecureData unlockedSecureData = tokenEnrollment.deriveSecureData(otpKeyData, secureData);
                OtpKeyParameters keyParameters = otpKeyData.getKeyParameters();
                // Copies the password key's parameters to a new fingerprint-protected key
                OtpKeyParameters fingerprintKeyParameters = new OtpKeyParameters();
                fingerprintKeyParameters.setAuthMethod(new FingerprintAuthMethod());
                // keyParameters must be present; if it is null this throws a NullPointerException,
                // which the ErrorResult catch below does not handle.
                Objects.requireNonNull(keyParameters);
                fingerprintKeyParameters.setDigest(keyParameters.getDigest());
                fingerprintKeyParameters.setDigits(keyParameters.getDigits());
                fingerprintKeyParameters.setPeriod(keyParameters.getPeriod());
                fingerprintKeyParameters.setCounter(keyParameters.getCounter());
                fingerprintKeyParameters.setSeed(unlockedSecureData);
                fingerprintKeyParameters.setLabel(keyParameters.getLabel());
                // The same builder object was already passed to FingerprintKeyEnrollment, so the
                // enrollment sees these fields; they must be set before build is called.
                keyGenerationBuilder.context = application;
                keyGenerationBuilder.keyParameters = fingerprintKeyParameters;
                keyGenerationBuilder.authCallback = resultCallback;
                // The generation result goes either to EnrollmentSuccessHandler, which gets the
                // enrollment and both failure consumers, or to EnrollmentErrorHandler; both hold
                // taskConsumer, which was built around this emitter.
                keyGenerationBuilder
                        .build()
                        .execute(new EnrollmentSuccessHandler(tokenEnrollment, requestFailureConsumer,
                                taskConsumer), new EnrollmentErrorHandler(taskConsumer));
            } catch (ErrorResult e) {
                // Errors from reading the key or deriving data fail the activation through
                // taskConsumer; only ErrorUnknownError instances are sent to the crash reporter
                // first.
                ErrorReporter.reportIfUnknown(e);
                taskConsumer.accept(e);
            }
            // Returning here keeps an OTP token from also running the web-token request.
            return;
        }
        // Every non-OTP token has to be a WebTokenData; any other type fails this cast with a
        // ClassCastException.
        WebTokenData webToken = (WebTokenData) viewModel.token;
        Authenticator authenticator = new Authenticator(webToken,
                viewModel.getApplication().getApplicationContext(), secureData, new OkHttpTProClient());
        // The handler and the callback share this emitter, and all three request callbacks receive
        // them together with the authenticator.
        MultiCallbackHandler multiCallbackHandler = new MultiCallbackHandler(1, emitter);
        MultiCallback multiCallback = new MultiCallback(1, emitter);
        new TokenRequest(
                webToken
        ).execute(
                new WebTokenCallback(authenticator, multiCallbackHandler, multiCallback, 0),
                new TokenRequestCallback(authenticator, multiCallbackHandler, multiCallback),
                new AuthCallback(authenticator, multiCallbackHandler, multiCallback, 0)
        );
    }
}
