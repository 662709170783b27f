/*
 * Handles a TokenData for OtpViewModel by choosing between fingerprint-protected key generation
 * and direct OTP generation. If biometry is available, it copies the parsed otpauth key parameters
 * under a fingerprint auth method and runs key generation with a provisioner backed by
 * shared-preference storage, wiring view-model consumers for authentication, key data and errors.
 * If biometry is unavailable, it generates the OTP directly from the token's serial.
 */
package sytenex;

import android.app.Application;

import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.authenticate.data.FingerprintAuthMethod;
import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyParameters;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobile.tools.ParsedOtpAuth;
import com.talronor.security.tpromobile.u2fotp.ui.otp.OtpViewModel;

import app.auth.BiometricAuthenticator;
import app.fingerprint.ErrorReporter;
import app.keygen.KeyGenerationBuilder;
import app.token.provision.KeyDataConsumer;
import app.token.provision.KeyErrorConsumer;
import app.token.provision.OtpTokenProvisioner;
import app.token.storage.SharedPrefsTokenStorage;

public final class OtpRegistrationConsumer implements androidx.core.util.Consumer {
    public final OtpViewModel model;
    public final ParsedOtpAuth otpAuth;

    public OtpRegistrationConsumer(OtpViewModel model, ParsedOtpAuth otpAuth) {
        this.model = model;
        this.otpAuth = otpAuth;
    }

    @Override
    public final void accept(Object obj) {
        OtpViewModel viewModel = model;
        ParsedOtpAuth parsedOtpAuth = otpAuth;
        TokenData tokenData = (TokenData) obj;
        boolean fpAvailable = false;
        // The check signals that biometry is unavailable by throwing ErrorResult, so fpAvailable
        // becomes true only if it returns normally; the error goes to reportIfUnknown and is
        // otherwise swallowed.
        try {
            new BiometricAuthenticator(viewModel.application.getApplicationContext()).checkBiometryAvailable();
            fpAvailable = true;
        } catch (ErrorResult error) {
            ErrorReporter.reportIfUnknown(error);
        }
        if (fpAvailable) {
            Application application = viewModel.application;
            KeyGenerationBuilder keyGenerationBuilder = new KeyGenerationBuilder();
            OtpTokenProvisioner provisioner = new OtpTokenProvisioner(application, parsedOtpAuth,
                    keyGenerationBuilder, new SharedPrefsTokenStorage(viewModel.application));
            // Kind 1 routes the generator's authentication requests to requestAuthentication, the
            // kind 1 model consumer generates an OTP from a token's serial, and kind 2 of
            // DelegatingConsumer reports errors to onError.
            OtpErrorConsumer otpErrorConsumer = new OtpErrorConsumer(viewModel, 1);
            OtpModelConsumer otpModelConsumer = new OtpModelConsumer(viewModel, 1);
            DelegatingConsumer delegatingConsumer = new DelegatingConsumer(2, viewModel);
            OtpKeyParameters sourceParameters = parsedOtpAuth.getKeyParameters();
            // same key parameters, but protected by fingerprint
            OtpKeyParameters keyParameters = new OtpKeyParameters();
            keyParameters.setAuthMethod(new FingerprintAuthMethod());
            keyParameters.setDigest(sourceParameters.getDigest());
            keyParameters.setDigits(sourceParameters.getDigits());
            keyParameters.setPeriod(sourceParameters.getPeriod());
            keyParameters.setSeed(sourceParameters.seed);
            keyParameters.setIssuer(sourceParameters.issuer);
            keyParameters.setLabel(sourceParameters.getLabel());
            keyGenerationBuilder.context = application;
            keyGenerationBuilder.keyParameters = keyParameters;
            keyGenerationBuilder.authCallback = otpErrorConsumer;
            // Both failure paths end at the view model: the error consumer wraps the same
            // delegating consumer that KeyDataConsumer receives.
            keyGenerationBuilder.build().execute(new KeyDataConsumer(provisioner, otpModelConsumer, delegatingConsumer),
                    new KeyErrorConsumer(delegatingConsumer));
        } else {
            // Without biometry the token is used as it is and no new key is generated.
            viewModel.generateOtp(tokenData.getSerial());
        }
    }
}
