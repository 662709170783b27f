/*
 * Groups many unrelated callbacks into one class. For accept, apply and the older SingleEmitter
 * subscribe, the kind number picks the branch; the other methods ignore it. In every case, target
 * and extra hold the objects the behavior works on and are cast without checks. The branches
 * handle a menu icon, sign and secure-message errors, token status updates, signing Singles,
 * proof-of-possession DTOs, key configuration requests and a stored-event query. The other methods
 * start an in-app update, network sends, OCRA or OTP operations or message loading, or complete a
 * task completion source. Nothing checks that a caller pairs a kind and objects with the right
 * interface.
 */
package app.authorization;

import android.app.Application;
import android.content.IntentSender;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;

import app.pairing.PairingSession;
import app.pairing.SignCallbacks;
import app.pairing.WebSignSession;

import app.auth2.CallbackHandler;
import app.core.ResultLayoutBinding;
import app.crypto.CryptoUtils;
import app.crypto.SignatureVerifier;
import app.database.AppCallbacks;
import app.dto.crypto.ProMobileDtoCodec;
import app.fingerprint.ErrorReporter;
import app.network.OkHttpTProClient;
import app.network.TProRequest;
import app.otp.OtpCalculation;
import app.otp.crypto.LegacyOtpOperation;
import app.otp2.OtpOperationFactory;
import app.securechannel.ErrorForwarder;
import app.securechannel.RequestCallable;
import app.securechannel.SecureMessageClient;
import app.sign2.NetworkCallback;
import app.signing.SignTask;
import app.signrequest.flow.CallbackForwarder;
import app.tasks.CompositeHandler;
import addtoken.SecureMessageProvider;
import app.operation.AuthOperation;
import handlers.OtpErrorHandler;
import handlers.OtpResultHandler;
import handlers.SignErrorHandler;
import handlers.SignParams;
import handlers.SignResultHandler;
import app.callback.CompletionAction;
import app.callback.ErrorAction;
import app.otp.OtpOperation;
import operation.OperationListener;
import operations.ResultListener;
import sytenex.DelegatingConsumer;
import sytenex.ErrorForwardConsumer;
import sytenex.OtpModelConsumer;
import signparams.OcraSignParameters;
import signing.SignStrategyFactory;

import com.google.android.play.core.install.model.UpdateAvailability;

import com.talronor.security.tpromobile.base.MultiCallbackHandler;
import com.talronor.security.tpromobile.base.HostUtils;
import com.talronor.security.tpromobile.db.AppData;
import com.talronor.security.tpromobile.db.AppDataTokenWrapper;
import com.talronor.security.tpromobile.model.APITokenRequestData;
import com.talronor.security.tpromobile.model.ProofOfPossessionSignRequest;
import com.talronor.security.tpromobile.model.SignRequest;
import com.talronor.security.tpromobile.model.webdatatransfer.BasicKeyConfigurationResponseData;
import com.talronor.security.tpromobile.model.webdatatransfer.TokenStatusResponseData;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.ErrorUnknownError;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyParameters;
import com.talronor.security.tpromobile.operations.otp.data.OcraParameters;
import com.talronor.security.tpromobile.operations.otp.data.TotpParameters;
import com.talronor.security.tpromobile.operations.sign.data.SignResult;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobile.tokens.GenerateApiTokensActivity;
import com.talronor.security.tpromobile.u2fotp.model.LegacyOtpKeyData;
import com.talronor.security.tpromobile.u2fotp.ui.otp.OtpViewModel;
import com.talronor.security.tpromobilesdk.network.sign_request.ApiTokenManager;

import io.reactivex.internal.operators.single.SingleCreate;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

public final class TaggedCallback
        implements app.tasks2.SuccessListener,
        io.reactivex.rxjava3.core.SingleOnSubscribe,
        io.reactivex.rxjava3.functions.Consumer,
        io.reactivex.rxjava3.core.MaybeOnSubscribe,
        AuthOperation.Listener,
        io.reactivex.functions.Consumer,
        io.reactivex.functions.Function,
        io.reactivex.SingleOnSubscribe,
        persistence.LocalEventStore.DbFunction,
        com.google.android.datatransport.TransportScheduleCallback {
    /**
     * Chooses the branch in accept, apply and the v2 SingleEmitter subscribe; onSuccess, onEvent,
     * both rxjava3 subscribe methods and onSchedule ignore it.
     */
    public final int kind;
    /**
     * Main object of a branch, such as the fragment, a session, a token manager or a view model,
     * cast to the type that branch expects.
     */
    public final Object target;
    /**
     * Second object of a branch; for onSuccess it is the activity handed to the update flow, and
     * for onSchedule it is the result value.
     */
    public final Object extra;

    public TaggedCallback(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void accept(Object arg) {
        // Kinds 2, 3 and 6 are named; every other kind falls through to the token status branch.
        switch (kind) {
            case 2: {
                GenerateApiTokensActivity owner = (GenerateApiTokensActivity) target;
                Menu menu = (Menu) extra;
                Boolean enabled = (Boolean) arg;

                // The found item is stored in the activity's field before its icon is set; a null
                // or false value selects the off icon.
                owner.voiceAssistantItem = menu.findItem(com.talronor.security.tpromobile.R.id.voice_assistant);
                if (Boolean.TRUE.equals(enabled)) {
                    owner.voiceAssistantItem.setIcon(com.talronor.security.tpromobile.R.drawable.ic_speaker_on_white);
                } else {
                    owner.voiceAssistantItem.setIcon(com.talronor.security.tpromobile.R.drawable.ic_speaker_off_white);
                }
                return;
            }

            case 3: {
                ErrorAction callback = (SignCallbacks.ErrorCallback) target;
                SignCallbacks callbacks = (SignCallbacks) extra;
                Throwable throwable = (Throwable) arg;
                // This branch requires an ErrorResult; any other Throwable fails the cast, whereas
                // kind 6 wraps unknown errors instead.
                ErrorResult error = (ErrorResult) throwable;

                ErrorReporter.reportIfUnknown(error);
                callback.onError(callbacks, error);
                return;
            }

            case 6: {
                SecureMessageClient client = (SecureMessageClient) target;
                ErrorAction callback = (ErrorAction) extra;
                Throwable throwable = (Throwable) arg;
                // Any throwable that is not an ErrorResult, such as an IOException, is wrapped in
                // ErrorUnknownError, so the callback always receives an ErrorResult.
                ErrorResult error =
                        throwable instanceof ErrorResult
                                ? (ErrorResult) throwable
                                : new ErrorUnknownError(throwable);

                callback.onError(client, error);
                return;
            }

            default: {
                WebSignSession session = (WebSignSession) target;
                CompletionAction callback = (SignCallbacks.VoidCallback) extra;
                TokenStatusResponseData tokenResponse = (TokenStatusResponseData) arg;
                WebTokenData webToken = session.getWebToken();

                // The new status is written into the session's web token before the success
                // callback runs, so the callback sees it; the callback's result argument is null.
                webToken.setStatus(tokenResponse.getTokenStatus());
                callback.onSuccess(session, null);
            }
        }
    }

    @Override
    public final Object apply(Object arg) {
        // Every branch runs inside this try, and the catch rethrows the same throwable unchanged,
        // so checked exceptions leave apply without a wrapper.
        try {
            switch (kind) {
                case 7: {
                    ApiTokenManager manager = (ApiTokenManager) target;
                    ResultListener callback = (ResultListener) extra;
                    TProRequest request = (TProRequest) arg;

                    SignTask task = new SignTask(manager, request, callback);
                    // Returns a Single created from SignTask; the request is made only when that
                    // Single is subscribed.
                    SingleCreate result = new SingleCreate<>(task);

                    return result;
                }

                case 8: {
                    ApiTokenManager manager = (ApiTokenManager) target;
                    ProofOfPossessionSignRequest request = (ProofOfPossessionSignRequest) extra;
                    SignResult initialCallback = (SignResult) arg;

                    ProMobileDtoCodec dto = new ProMobileDtoCodec();

                    // Each call replaces the manager's key pair with a freshly generated EC pair
                    // before encoding; the codec's key holder is built from that pair's public
                    // key.
                    manager.keyPair = CryptoUtils.generateEcKeyPair();
                    CallbackHandler callback = new CallbackHandler(manager.keyPair.getPublic());

                    dto.keyHolder = callback;

                    String serial = manager.webTokenData.getSerial();
                    APITokenRequestData data = new APITokenRequestData(request, initialCallback);

                    // The DTO is built for this token's serial from the proof-of-possession
                    // request paired with the incoming sign result.
                    Object result = dto.toDto(serial, data);
                    return result;
                }

                case 10: {
                    WebSignSession session = (WebSignSession) target;
                    ResultLayoutBinding resultHolder = (ResultLayoutBinding) extra;
                    BasicKeyConfigurationResponseData response = (BasicKeyConfigurationResponseData) arg;

                    RequestCallable callable = new RequestCallable(session, response, resultHolder, 2);
                    // SingleFromCallable calls the callable at subscription time, so nothing is
                    // requested until the returned Single is subscribed.
                    return new io.reactivex.internal.operators.single.SingleFromCallable(callable);
                }

                default: {
                    // Answers whether any stored event exists for the given transport context,
                    // returning a Boolean.
                    persistence.LocalEventStore database = (persistence.LocalEventStore) target;
                    com.google.android.datatransport.runtime.TransportContext context = (com.google.android.datatransport.runtime.TransportContext) extra;
                    SQLiteDatabase db = (SQLiteDatabase) arg;
                    com.google.android.datatransport.Encoding encoding = persistence.LocalEventStore.ENCODING;

                    Long contextId = persistence.LocalEventStore.getTransportContextId(db, context);

                    // A context without a stored id can have no events, so false is returned and
                    // the query is skipped.
                    if (contextId == null) {
                        return Boolean.FALSE;
                    }

                    SQLiteDatabase catalog = database.getDatabase();
                    // LIMIT 1 stops after the first matching row, since only existence matters;
                    // the id is bound as a string parameter.
                    Cursor cursor = catalog.rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[]{contextId.toString()});
                    AppCallbacks callbacks = new AppCallbacks(24);
                    // withCursor turns the cursor into the returned Boolean using
                    // AppCallbacks(24).
                    Boolean result = (Boolean) persistence.LocalEventStore.withCursor(cursor, callbacks);

                    return result;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; the throw statement only lets this line
            // type-check as a method exit.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads appUpdateManager, which SignFlowHandler.run() assigns before registering this listener.
     */
    @Override
    public final void onSuccess(Object arg) {
        // The kind is not checked here; target must be the fragment and extra the activity, as
        // SignFlowHandler.run passes them.
        AuthListFragment owner = (AuthListFragment) target;
        androidx.fragment.app.FragmentActivity activity = (androidx.fragment.app.FragmentActivity) extra;
        app.auth2.AppUpdateInfo info = (app.auth2.AppUpdateInfo) arg;

        // Starts the update flow only when an update is available and the update type is allowed
        if (info.getUpdateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.resolveIntent(app.auth2.AppUpdateOptions.create(1)) != null) {
            try {
                // The same update type, 1, is used for the option check and the flow start; if
                // sending the intent fails, the exception is caught and no update starts.
                owner.appUpdateManager.startUpdateFlow(info, 1, activity);
            } catch (IntentSender.SendIntentException e) {
            }
        }
    }

    @Override
    public final void subscribe(io.reactivex.SingleEmitter observer) {
        // Kind 9 sends through the pairing session owner's web client; every other kind sends
        // through a WebSignSession's own client.
        switch (kind) {
            case 9: {
                PairingSession session = (PairingSession) target;
                TProRequest request = (TProRequest) extra;

                AppCallbacks callbacks = new AppCallbacks(20);
                ErrorForwarder adapter = new ErrorForwarder(observer, 6);
                // subscribe returns once the request is handed to send; the Single's outcome
                // arrives through the callbacks that wrap the emitter.
                ErrorForwarder errorForwarder = new ErrorForwarder(observer, 3);

                session.owner.getWebClient().send(request, callbacks, adapter, errorForwarder);
                return;
            }

            default: {
                WebSignSession session = (WebSignSession) target;
                TProRequest request = (TProRequest) extra;

                CompositeHandler callback = new CompositeHandler(17);
                ErrorForwarder errorCallback = new ErrorForwarder(observer, 4);
                NetworkCallback networkCallback = new NetworkCallback(observer, 3);

                // As in kind 9, the emitter is reached only through the callbacks passed to send,
                // with ErrorForwarder mode 4 and NetworkCallback mode 3.
                session.webClient.send(request, callback, errorCallback, networkCallback);
            }
        }
    }

    @Override
    public final void onEvent(Object signature, Object outcome) {

                // Ignores the kind; target must be an OtpOperationFactory and extra an
                // OtpCalculation.
                OtpOperationFactory factory = (OtpOperationFactory) target;
                OtpCalculation A = (OtpCalculation) extra;
                AuthOperation signOperation = (AuthOperation) signature;
                AuthOperation.Event B = (AuthOperation.Event) outcome;

                OtpOperationFactory.BiometricAuthCallback biometricAuthCallback =
                        new OtpOperationFactory.BiometricAuthCallback(signOperation, A, factory.otpParameters);
                // The operation, the calculation and the factory's OTP parameters are packed
                // together and handed to the factory's callback.
                factory.callback.accept(biometricAuthCallback);


    }
    @Override
    public final void subscribe(io.reactivex.rxjava3.core.MaybeEmitter tokenCallback) {

            // Ignores the kind; target must be an OtpViewModel and extra the key data.
            OtpViewModel viewModel = (OtpViewModel) target;
            KeyData keyData = (KeyData) extra;

            SignRequest signRequest = viewModel.signRequest;
            // With a pending sign request, the key produces an OCRA signature over that request's
            // data; otherwise an OTP is computed.
            if (signRequest != null) {
                Application application = viewModel.application;

                SignParams params = new SignParams(keyData, signRequest, application);

                OtpModelConsumer otpL0 = new OtpModelConsumer(viewModel, 2);

                DelegatingConsumer consumer = new DelegatingConsumer(0, tokenCallback);
                ErrorForwardConsumer errorCallback = new ErrorForwardConsumer(tokenCallback, 0);
                // The sign path requires OtpKeyData; a failed cast is caught by Maybe.create and
                // delivered to the Maybe as an error.
                OtpKeyData key = (OtpKeyData) keyData;

                OcraParameters otpParameters = new OcraParameters(key);
                SignStrategyFactory factory = new SignStrategyFactory();

                factory.context = application;
                factory.signParameters = new OcraSignParameters(otpParameters);
                // The data to sign is encoded as UTF-8, so the signature covers exactly those
                // bytes.
                factory.dataToSign = signRequest
                        .getDataForSigning()
                        .getBytes(StandardCharsets.UTF_8);
                factory.authCallback = otpL0;

                // Results reach the Maybe through DelegatingConsumer mode 0 and errors through
                // ErrorForwardConsumer mode 0, both wrapping the same emitter; the early return
                // keeps the OTP path from also running.
                factory.createSignOperation().execute(new SignResultHandler(params, consumer), new SignErrorHandler(0, errorCallback));
                return;
            }

            Application application = viewModel.application;
            OtpModelConsumer otpL1 = new OtpModelConsumer(viewModel, 3);
            // The OTP path uses consumer mode 1 for both results and errors, and view model
            // consumer mode 3, instead of the sign path's 0, 0 and 2.
            DelegatingConsumer lambda0 = new DelegatingConsumer(1, tokenCallback);
            ErrorForwardConsumer lambda1 = new ErrorForwardConsumer(tokenCallback, 1);

            // Legacy keys take their own route and return before the key is cast to OtpKeyData.
            if (keyData instanceof LegacyOtpKeyData) {
                LegacyOtpKeyData key = (LegacyOtpKeyData) keyData;

                OtpKeyParameters b2parameters = (OtpKeyParameters) keyData.getKeyParameters();
                // A legacy key must carry OtpKeyParameters; if they are null, the resulting
                // NullPointerException reaches the Maybe as an error.
                Objects.requireNonNull(b2parameters);

                OtpKeyData keyFromParameters = new OtpKeyData(b2parameters);

                // The copy built from the parameters gets a null secret key, while the legacy key
                // itself is passed separately to LegacyOtpOperation.
                OtpKeyData.setSecretKey(keyFromParameters, null);
                TotpParameters totpParameters = new TotpParameters(keyFromParameters);

                LegacyOtpOperation legacyFactory =
                        new LegacyOtpOperation(totpParameters, application, key);

                // One view model consumer serves as both the auth callback and the operation
                // callback.
                legacyFactory.authCallback = otpL1;
                legacyFactory.callback = otpL1;

                OtpOperation legacyOtpOperation = legacyFactory.createOperation();

                OtpResultHandler callback2 = new OtpResultHandler(lambda0);
                OtpErrorHandler errorHandler = new OtpErrorHandler(lambda1);

                // Both listeners and autoComplete are set before start, the same order the
                // non-legacy path uses.
                legacyOtpOperation.errorListener =
                        new MultiCallbackHandler(4, errorHandler);
                legacyOtpOperation.resultListener = new CallbackForwarder(2, callback2);
                legacyOtpOperation.autoComplete = true;

                legacyOtpOperation.start().run(new OperationListener(legacyOtpOperation));
                return;
            }

            OtpKeyData key = (OtpKeyData) keyData;
            // The type comparison is case-sensitive and reads the token LiveData's current value,
            // which must be non-null here.
            TotpParameters otpParameters = new TotpParameters(key);
            // An HOTP application counts codes, not time: plain parameters pick the counter encoder.
            com.talronor.security.tpromobile.operations.otp.data.OtpParameters hotpParameters = "HOTP".equals(viewModel.token.getValue().getType())
                    ? new com.talronor.security.tpromobile.operations.otp.data.OtpParameters(key, com.talronor.security.tpromobile.operations.otp.data.OtpParameters.OtpType.HOTP) { } : otpParameters;
            OtpOperationFactory factory = new OtpOperationFactory();

            factory.context = application;

            if ((Object) otpParameters instanceof OcraParameters)
                throw new IllegalArgumentException(
                        "Cannot build otp operation with OcraParameters. Please use SignOperationBuilder instead.");

            // Holds the TOTP parameters unless the token's type is HOTP.
            factory.otpParameters = hotpParameters;
            factory.callback = otpL1;

            OtpOperation B = factory.createOperation();

            OtpResultHandler callback2 = new OtpResultHandler(lambda0);
            OtpErrorHandler errorHandler = new OtpErrorHandler(lambda1);

            // Same wiring as the legacy path: error and result listeners first, autoComplete on,
            // then start with a listener for the same operation.
            B.errorListener = new MultiCallbackHandler(4, errorHandler);
            B.resultListener = new CallbackForwarder(2, callback2);
            B.autoComplete = true;

            B.start().run(new OperationListener(B));

    }

    @Override
    public final void subscribe(io.reactivex.rxjava3.core.SingleEmitter emitter) {

            // Ignores the kind; target must be a DraftsViewModel and extra an AppDataTokenWrapper
            // that holds WebTokenData.
            DraftsViewModel viewModel = (DraftsViewModel) target;
            AppData s = (AppData) extra;

            AppDataTokenWrapper appDataTokenWrapper = (AppDataTokenWrapper) s;
            WebTokenData webTokenData = (WebTokenData) appDataTokenWrapper.getTokenData();

            ProMobileDtoCodec proMobileDtoCodec = new ProMobileDtoCodec();
            OkHttpTProClient okHttpTProClient = new OkHttpTProClient();
            SignatureVerifier signatureVerifier = new SignatureVerifier(HostUtils.certificates);

            // A new codec, HTTP client and certificate-based verifier are created on each
            // subscription and combined for this token.
            SecureMessageProvider layer2 = new SecureMessageProvider(proMobileDtoCodec,webTokenData,okHttpTProClient,signatureVerifier);

            TokenListCallback tokenCallback = new TokenListCallback(s,emitter);
            ResultCallback messageCb = new ResultCallback(emitter,s,0);

            // Both callbacks hold the emitter, so the Single's outcome comes from whichever one
            // loadMessages calls.
            layer2.loadMessages(tokenCallback, messageCb);


    }

    @Override
    public final void onSchedule(Exception exception) {
        // Ignores the kind; a non-null exception fails the task, otherwise the task succeeds with
        // extra as its value, and the try variants leave an already completed task unchanged.
        com.google.android.gms.tasks.TaskCompletionSource taskCompletionSource = (com.google.android.gms.tasks.TaskCompletionSource) target;
        if (exception != null) {
            taskCompletionSource.trySetException(exception);
        } else {
            taskCompletionSource.trySetResult(extra);
        }
    }

    // Rethrows checked exceptions from the wrapped calls without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable is thrown as is, with no wrapper.
        throw (T) thrown;
    }

}
