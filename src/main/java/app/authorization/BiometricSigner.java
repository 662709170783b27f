/*
 * Two unrelated jobs share one class, and the constructor used decides which one applies. As an
 * Action, run looks up the token's EC key protected by a password auth method. It stores that key,
 * wrapped with SHA256WithECDSA sign parameters and the auth fragment, in one AtomicReference, and
 * stores a new session from the view model in the other. As an ObservableOnSubscribe, subscribe
 * builds a BiometricPrompt on a new single-thread executor and hooks the cancel signal to it. It
 * then checks the prompt info and crypto object and starts crypto-bound authentication, with
 * outcomes reaching the emitter through the authenticator's error callback.
 */
package app.authorization;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;

import auth.AuthFragment;
import auth.ChallengeResult;
import app.auth.BiometricAuthenticator;
import io.reactivex.rxjava3.functions.Action;
import app.pairing.ProviderHolder;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import app.cancellation.ResultHolder;
import signparams.SignParameters;

import com.talronor.security.tpromobile.CallbackAdapter;
import com.talronor.security.tpromobile.operations.ErrorKeyNotFound;
import com.talronor.security.tpromobile.operations.ErrorOperationCancelled;
import com.talronor.security.tpromobile.operations.SignatureAlgorithm;
import com.talronor.security.tpromobile.operations.authenticate.data.PasswordAuthMethod;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobilesdk.base.ErrorCannotReadFromStorage;
import com.talronor.security.tpromobilesdk.base.ErrorElementNotFoundInStorage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

public final class BiometricSigner implements Action, ObservableOnSubscribe {

    /**
     * The four slots are untyped and read back by cast. run expects view model, context ref,
     * prepared ref and fragment in first, second, third and fourth. subscribe expects
     * authenticator, challenge result, cancel signal and crypto object in the same slots.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * The parameter order differs from slot order: the fragment goes to fourth and the prepared
     * reference to third, matching the casts in run.
     */
    public BiometricSigner(SignRequestViewModel viewModel, AtomicReference contextRef, AuthFragment authFragment, AtomicReference preparedRef) {
        this.first = viewModel;
        this.second = contextRef;
        this.fourth = authFragment;
        this.third = preparedRef;
    }

    public BiometricSigner(BiometricAuthenticator auth, ChallengeResult challengeResult, ResultHolder cancelSignal, BiometricPrompt.CryptoObject cryptoObject) {
        this.first = auth;
        this.second = challengeResult;
        this.third = cancelSignal;
        this.fourth = cryptoObject;
    }

    @Override
    public void run() throws ErrorKeyNotFound, ErrorCannotReadFromStorage, ErrorElementNotFoundInStorage {
        SignRequestViewModel viewModel = (SignRequestViewModel) this.first;
        AtomicReference contextRef = (AtomicReference) this.second;
        AuthFragment authFragment = (AuthFragment) this.fourth;
        AtomicReference preparedRef = (AtomicReference) this.third;

        WebTokenData tokenData = viewModel.getToken();
        // Any key lookup or storage failure propagates out of run through its declared exceptions,
        // and then neither reference is set.
        KeyData authKey = tokenData.getKey(KeyParameters.KeyType.EC, new PasswordAuthMethod());

        // The context reference is filled before the session reference, so a reader that finds a
        // session also finds the sign context.
        contextRef.set(new ProviderHolder(new SignParameters(SignatureAlgorithm.SHA256WithECDSA, authKey), authFragment));
        preparedRef.set(viewModel.createSession(tokenData));
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        ChallengeResult challengeResult = (ChallengeResult) this.second;
        ResultHolder cancelSignal = (ResultHolder) this.third;
        BiometricPrompt.CryptoObject cryptoObject = (BiometricPrompt.CryptoObject) this.fourth;

        // A new executor is created for each subscription, and the prompt callbacks run on its
        // thread rather than the main thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        BiometricPrompt.PromptInfo promptInfo = challengeResult.promptInfo;

        BiometricAuthenticator.AuthenticationErrorCallback callback = new BiometricAuthenticator.AuthenticationErrorCallback(emitter);
        BiometricPrompt biometricPrompt;
        Fragment fragment = challengeResult.fragment;

        // A fragment host takes precedence, and the activity is used only when the challenge
        // result carries no fragment.
        if (fragment != null) {
            biometricPrompt = new BiometricPrompt(fragment, executor, callback);
        } else {
            biometricPrompt = new BiometricPrompt(challengeResult.activity, executor, callback);
        }

        // The cancel listener is installed before the argument checks, so it is already registered
        // even when one of them throws.
        cancelSignal.setCancelListener(new CallbackAdapter(20, biometricPrompt)::onCancel);

        // Observable.create routes an exception thrown here to the emitter's onError, so each of
        // these rejections reaches subscribers as an error.
        if (promptInfo == null) {
            throw new IllegalArgumentException("PromptInfo can not be null");
        } else if (cryptoObject == null) {
            throw new IllegalArgumentException("CryptoObject can not be null");
        } else if (promptInfo.isDeviceCredentialAllowed()) {
            throw new IllegalArgumentException("Device credential not supported with crypto");
        } else {
            biometricPrompt.authenticate(promptInfo, cryptoObject);

            boolean cancelRequested;

            // Read the cancel flag under the signal's lock.
            synchronized (cancelSignal) {
                cancelRequested = cancelSignal.cancelled;
            }

            // A cancel that was flagged before or during the start of the prompt is reported as
            // ErrorOperationCancelled, so the subscriber does not keep waiting for a prompt
            // result.
            if (cancelRequested) {
                emitter.onError(new ErrorOperationCancelled());
            }
        }
    }
}
