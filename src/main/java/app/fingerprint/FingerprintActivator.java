package app.fingerprint;

import android.security.keystore.KeyPermanentlyInvalidatedException;

import androidx.fragment.app.s;
import androidx.lifecycle.ViewModelProvider;

import app.auth.BiometricAuthenticator;
import app.crypto.SignatureVerifier;
import app.crypto.VerificationKey;
import app.database.CallbackHandler;
import app.dto.crypto.ProMobileDtoCodec;
import app.security.keystore.KeyStoreHelper;

import com.talronor.security.tpromobile.base.HostUtils;
import com.talronor.security.tpromobile.operations.ErrorKeyNotFound;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.SignatureAlgorithm;
import com.talronor.security.tpromobile.operations.authenticate.data.FingerprintAuthMethod;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.operations.generate_key.data.ECKeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;
import com.talronor.security.tpromobile.token.TokenData;

import io.reactivex.rxjava3.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapCompletable;

import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty;
import rx.core.CompletableTask;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Decides whether to offer fingerprint activation for a token and builds the task that asks the
 * user and then activates.
 */
public final class FingerprintActivator {
    public final TokenData token;
    public final s activity;
    public final KeyParameters.KeyType keyType;
    public final SecureData secureData;
    public FingerprintViewModel viewModel;

    public FingerprintActivator(s activity, TokenData token, KeyParameters.KeyType keyType, SecureData secureData) {
        this.token = token;
        this.activity = activity;
        this.keyType = keyType;
        this.secureData = secureData;
        FingerprintViewModel fingerprintViewModel = new ViewModelProvider(activity).get(FingerprintViewModel.class);
        this.viewModel = fingerprintViewModel;
        // Activation and the dialog listeners read the token from the view model, not from this
        // field.
        fingerprintViewModel.token = this.token;
    }

    /**
     * Returns the empty completable when biometry is unavailable or there is nothing to activate.
     * Otherwise returns a task that asks the user and activates only on TRUE.
     */
    public final CompletableTask prepareActivation() {
        boolean biometryFailed = false;

        final FingerprintViewModel viewModel = this.viewModel;
        Objects.requireNonNull(viewModel);
        try {
            new BiometricAuthenticator(viewModel.c.getApplicationContext()).checkBiometryAvailable();
        } catch (ErrorResult errorResult) {
            // Only unknown errors are reported. Expected unavailability just skips activation
            // without a prompt.
            ErrorReporter.reportIfUnknown(errorResult);
            biometryFailed = true;
        }

        if (biometryFailed) {
            return CompletableEmpty.INSTANCE;
        }

        final TokenData token = this.viewModel.token;
        List<VerificationKey> configurations = HostUtils.certificates;
        // Both checks throw NullPointerException with the given message when the value is null.
        Objects.requireNonNull(token, "Token cannot be null");
        ProMobileDtoCodec proMobileDtoCodec = new ProMobileDtoCodec();
        Objects.requireNonNull(configurations, "Configurations list cannot be null");
        proMobileDtoCodec.verifier = SignatureVerifier.of(configurations);

        // Checks whether a fingerprint-protected EC key can no longer be used for signing
        Boolean fingerprintKeyInvalidated;
        // The scan stops at the first fingerprint EC key whose signing setup fails. An invalidated
        // or unrecoverable key gives TRUE; any other failure gives FALSE. Keys that initialize
        // fine are passed over, and FALSE is the result when the list runs out.
        Iterator iterator = token.getKeys().iterator();
        while (true) {
            if (!iterator.hasNext()) {
                fingerprintKeyInvalidated = Boolean.FALSE;
                break;
            }

            KeyData keyData = (KeyData) iterator.next();
            if (keyData.getParameters().getAuthMethod() instanceof FingerprintAuthMethod) {
                if (keyData instanceof ECKeyData) {
                    try {
                        Signature signature = Signature.getInstance(SignatureAlgorithm.SHA256WithECDSA.getJcaName());
                        KeyStore keyStore = KeyStoreHelper.loadKeyStore();
                        String serial = ((ECKeyData) keyData).getSerial();
                        Key key = keyStore.getKey(serial, null);
                        if (!(key instanceof PrivateKey)) {
                            throw new ErrorKeyNotFound("Key with serial: " + serial + " is not a private key.");
                        }
                        signature.initSign((PrivateKey) key);
                    } catch (KeyPermanentlyInvalidatedException | UnrecoverableKeyException exception) {
                        fingerprintKeyInvalidated = Boolean.TRUE;
                        break;
                    } catch (ErrorResult | GeneralSecurityException | IOException exception) {
                        fingerprintKeyInvalidated = Boolean.FALSE;
                        break;
                    }
                }
            }
        }

        boolean promptForActivation = false;
        // Prompts when the fingerprint key was invalidated, or when a key type was requested that
        // the token lacks with fingerprint auth. A null keyType skips the second test.
        if (Boolean.TRUE.equals(fingerprintKeyInvalidated) ||
                (this.keyType != null && !this.viewModel.token.hasKey(this.keyType, new FingerprintAuthMethod()))) {
            promptForActivation = true;
        }

        if (!promptForActivation) {
            return CompletableEmpty.INSTANCE;
        }

        // The answer this single emits is flat-mapped by FingerprintEnableHandler.apply, so only
        // TRUE leads to activation.
        CallbackHandler proxy = new CallbackHandler(20, this);
        SingleCreate single = new SingleCreate(proxy);
        FingerprintEnableHandler operation = new FingerprintEnableHandler(this);
        return new SingleFlatMapCompletable(single, operation);
    }
}
