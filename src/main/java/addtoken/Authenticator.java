/*
 * Authenticates a web token by signing through a WebSignSession, which is built per call over a
 * PairingSessionImpl with the shared host certificates and the stored HTTP client.
 * authenticateWithKey signs with a password-protected key inside an RxJava Completable.
 * authenticateWithFingerprint takes a biometric path when the token holds fingerprint-protected
 * keys, and otherwise runs a chained Completable on the session's schedulers. Both methods report
 * every outcome through the caller's ErrorCallback or VoidCallback, and a missing key is reported,
 * not thrown.
 */
package addtoken;

import android.annotation.SuppressLint;
import android.content.Context;

import app.pairing.KeyReplacementCallback;
import app.pairing.PairingSessionImpl;
import app.pairing.SessionCallbackAdapter;
import app.pairing.SignCallbacks;
import app.pairing.WebSignSession;
import app.pairing.WebTokenPairingAction;

import signparams.SignParameters;
import signing.SigningResult;
import app.signing.SignTask;

import app.authorization.EventStore;
import app.authorization.TaggedCallback;

import app.database.AppCallbacks;
import app.database.TaskCallback;

import app.sign2.ActionRunnable;

import io.reactivex.functions.Action;

import app.network.HttpClient;
import app.network.OkHttpTProClient;

import app.core.ResultLayoutBinding;

import com.talronor.security.tpromobile.operations.ErrorKeyNotFound;
import com.talronor.security.tpromobile.operations.SignatureAlgorithm;
import com.talronor.security.tpromobile.operations.authenticate.data.FingerprintAuthMethod;
import com.talronor.security.tpromobile.operations.authenticate.data.PasswordAuthMethod;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobile.token.WebTokenData;

import io.reactivex.internal.operators.completable.CompletableAndThenCompletable;
import io.reactivex.internal.operators.completable.CompletableCreate;
import io.reactivex.internal.operators.completable.CompletableResumeNext;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;

import tokensigning.SignRequestTask;
import tokensigning.TokenStorage;

import java.util.Objects;

public final class Authenticator {
    public final Context context;
    public final WebTokenData tokenData;
    public final SecureData secureData;
    /**
     * Passed as the client of every WebSignSession these methods create.
     */
    public final HttpClient scheduler;

    public Authenticator(WebTokenData tokenData, Context applicationContext, SecureData activity, OkHttpTProClient requestTProClient) {
        this.tokenData = tokenData;
        this.context = applicationContext;
        this.secureData = activity;
        this.scheduler = requestTProClient;
    }

    /**
     * The EC key is checked first, so a token holding both EC and OTP password keys yields the EC
     * key. If neither exists, ErrorKeyNotFound is thrown, and both callers catch it and forward it
     * to the error callback.
     */
    public static KeyData findPasswordKey(WebTokenData webToken) throws ErrorKeyNotFound {
        if (webToken.hasKey(KeyParameters.KeyType.EC, new PasswordAuthMethod()))
            return webToken.getKey(KeyParameters.KeyType.EC, new PasswordAuthMethod());
        if (webToken.hasKey(KeyParameters.KeyType.OTP, new PasswordAuthMethod()))
            return webToken.getKey(KeyParameters.KeyType.OTP, new PasswordAuthMethod());
        throw new ErrorKeyNotFound("Cannot find PasswordAuthMethod key");
    }

    /**
     * The lint suppression covers the ignored return value of subscribe at the end of the try
     * block.
     */
    @SuppressLint("CheckResult")
    public final void authenticateWithKey(WebTokenData webToken, SignCallbacks.ErrorCallback errorCallback, SignCallbacks.VoidCallback actionCallback) {
        // A fresh session is built on every call, so nothing carries over between authentications.
        PairingSessionImpl pairingSession = new PairingSessionImpl(webToken, com.talronor.security.tpromobile.base.HostUtils.certificates);
        WebSignSession signSession = new WebSignSession(pairingSession, scheduler);

        try {
            KeyData key = findPasswordKey(webToken);
            TokenStorage tokenStorage = new TokenStorage(signSession, key, context.getApplicationContext());
            com.talronor.security.tpromobile.RequestFailureConsumer failureConsumer = new com.talronor.security.tpromobile.RequestFailureConsumer(5, this);
            SignRequestTask signRequestTask = new SignRequestTask(tokenStorage, failureConsumer);
            // CompletableCreate runs SignRequestTask only when subscribed, so no request starts
            // until the subscribe call below.
            io.reactivex.rxjava3.core.Completable completable = new io.reactivex.rxjava3.internal.operators.completable.CompletableCreate(signRequestTask);
            AuthCompletion onSuccess = new AuthCompletion(webToken, this, errorCallback, actionCallback);
            TaggedCallback onError = new TaggedCallback(3, errorCallback, signSession);
            // RxJava 3's CallbackCompletableObserver takes the error consumer first, then the
            // completion action: AuthCompletion runs on success, TaggedCallback on failure.
            completable.subscribe(new CallbackCompletableObserver(onError, onSuccess));
        } catch (ErrorKeyNotFound keyNotFound) {
            // A token without an EC or OTP password key fails here at once, before any request,
            // and the callback receives the session.
            errorCallback.onError(signSession, keyNotFound);
        }

    }

    public final void authenticateWithFingerprint(WebTokenData webToken, SignCallbacks.ErrorCallback errorCallback, SignCallbacks.VoidCallback actionCallback) {
        PairingSessionImpl pairingSession = new PairingSessionImpl(webToken, com.talronor.security.tpromobile.base.HostUtils.certificates);
        WebSignSession signSession = new WebSignSession(pairingSession, scheduler);
        Context appContext = context;
        // The listener is the success target in both branches: it is wrapped by
        // SessionCallbackAdapter in the fingerprint branch and handed to ActionRunnable in the
        // other.
        StorageCallback listener = new StorageCallback(this, actionCallback, errorCallback, 0);
        com.talronor.security.tpromobile.RequestFailureConsumer failureConsumer = new com.talronor.security.tpromobile.RequestFailureConsumer(5, this);
        // The null checks run after the session and listener are built, but before any signing
        // starts.
        Objects.requireNonNull(appContext, "Context cannot be null");
        Objects.requireNonNull(errorCallback, "ErrorCallback cannot be null");
        // Fingerprint-protected keys are signed through the biometric flow, otherwise the password key is used directly
        if (signSession.tokenManager.getTokenData().hasKey(KeyParameters.KeyType.EC, new FingerprintAuthMethod()) || signSession.tokenManager.getTokenData().hasKey(KeyParameters.KeyType.OTP, new FingerprintAuthMethod())) {
            SessionCallbackAdapter callbackAdapter = new SessionCallbackAdapter(listener);
            // Starts as the plain adapter and is replaced by KeyReplacementCallback only when an
            // EC fingerprint key exists.
            SignCallbacks.StringCallback faceFlowCallbacks = callbackAdapter;

            try {
                TokenData token = signSession.getWebToken();
                // The EC password key is required in this branch as well, and a failed lookup ends
                // in the ErrorKeyNotFound catch below.
                KeyData passwordKey = token.getKey(KeyParameters.KeyType.EC, new PasswordAuthMethod());
                // The same SHA256WithECDSA parameters over the password key are used for both the
                // EC and the OTP fingerprint operations.
                SignParameters signParameters = new SignParameters(SignatureAlgorithm.SHA256WithECDSA, passwordKey);
                if (token.hasKey(KeyParameters.KeyType.EC, new FingerprintAuthMethod())) {
                    SigningResult ecOperation = WebSignSession.createKeyOperation(appContext, failureConsumer, token.getKey(KeyParameters.KeyType.EC, new FingerprintAuthMethod()), signParameters);
                    faceFlowCallbacks = new KeyReplacementCallback(signSession, callbackAdapter, errorCallback, ecOperation);
                }

                // Cases: with an EC key only, KeyReplacementCallback is called directly with an
                // empty string. With an OTP key only, runSignFlow reports to the plain adapter.
                // With both keys, runSignFlow reports to KeyReplacementCallback.
                if (token.hasKey(KeyParameters.KeyType.OTP, new FingerprintAuthMethod())) {
                    KeyData otpKey = token.getKey(KeyParameters.KeyType.OTP, new FingerprintAuthMethod());
                    SigningResult signingResult = WebSignSession.createKeyOperation(appContext, failureConsumer, otpKey, signParameters);
                    signSession.runSignFlow(signingResult, faceFlowCallbacks, errorCallback);
                } else {
                    // With no OTP fingerprint key, no sign flow runs here, and success is
                    // signalled at once with an empty string.
                    faceFlowCallbacks.onSuccess(signSession, "");
                }
            } catch (ErrorKeyNotFound keyNotFound) {
                errorCallback.onError(signSession, keyNotFound);
            }
        } else {
            WebTokenData webTokenData = signSession.getWebToken();

            try {
                KeyData passwordKey = webTokenData.getKey(KeyParameters.KeyType.EC, new PasswordAuthMethod());
                SignParameters signParameters = new SignParameters(SignatureAlgorithm.SHA256WithECDSA, passwordKey);
                // Used only as a holder: its root, contentLayout and progressBar fields carry the
                // context, the sign parameters and the failure consumer into EventStore and
                // WebTokenPairingAction.
                final ResultLayoutBinding builder = new ResultLayoutBinding(3);
                builder.root = appContext;
                builder.contentLayout = signParameters;
                builder.progressBar = failureConsumer;
                EventStore eventStore = new EventStore(signSession, builder, webTokenData, 2);
                // The chain runs in this order: EventStore, then the AppCallbacks fallback if that
                // step fails, then WebTokenPairingAction, then the TaskCallback fallback for
                // errors from the combined chain. The pairing action starts only after the first
                // stage, or its fallback, completes.
                CompletableCreate create = new CompletableCreate(eventStore);
                AppCallbacks firstFallback = new AppCallbacks(21);
                CompletableResumeNext resumed = new CompletableResumeNext(create, firstFallback);
                WebTokenPairingAction pairingAction = new WebTokenPairingAction(signSession, builder, webTokenData);
                CompletableAndThenCompletable chained = new CompletableAndThenCompletable(resumed, pairingAction);
                TaskCallback secondFallback = new TaskCallback(20);
                CompletableResumeNext resumedChain = new CompletableResumeNext(chained, secondFallback);
                Action errorHandler = signSession.createCallback(errorCallback);
                // Work is subscribed on the session's io scheduler and results are delivered on
                // its main scheduler; disposing the chain runs the action built from
                // errorCallback.
                io.reactivex.Completable completable = resumedChain.doOnDispose(errorHandler).subscribeOn(signSession.ioScheduler).observeOn(signSession.mainScheduler);
                ActionRunnable onComplete = new ActionRunnable(3, listener, signSession);
                SignTask onError = new SignTask(signSession, errorCallback, signSession);
                // In RxJava 2 the error consumer also comes first: SignTask handles failures and
                // ActionRunnable handles completion.
                io.reactivex.internal.observers.CallbackCompletableObserver observer = new io.reactivex.internal.observers.CallbackCompletableObserver(onError,
                        onComplete);
                completable.subscribe(observer);
                // Adding the observer to the session's disposables lets a session-wide dispose
                // cancel this chain, which in turn triggers the doOnDispose handler.
                signSession.disposables.add(observer);
            } catch (ErrorKeyNotFound keyNotFound) {
                errorCallback.onError(signSession, keyNotFound);
            }
        }

    }
}
