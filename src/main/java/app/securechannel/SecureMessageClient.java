/*
 * Sends a secure message status to the server as one RxJava chain and reports the outcome through
 * callbacks on the Android main thread. The chain builds a status DTO, turns it into a POST
 * request, wraps that in a Single and reduces the response to a Completable, with each step
 * handled by a helper class chosen by selector. keyPair is shared state: GenerateKeyCallable
 * writes a fresh pair for each secure message request, and MessageResponseMapper reads its private
 * half to open the reply.
 */
package app.securechannel;

import app.authorization.CallbackAdapter;
import app.callback.CompletionAction;
import app.callback.ErrorAction;
import app.crypto.SignatureVerifier;
import app.database.ContextualCallback;
import app.dto.crypto.ProMobileDtoCodec;
import app.keys.KeyStore2;
import app.network.HttpClient;
import app.network.OkHttpTProClient;
import app.network.TProRequestFactory;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import com.talronor.security.tpromobile.model.enums.SecureMessageStatus;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.token.WebTokenData;

import io.reactivex.internal.observers.CallbackCompletableObserver;
import io.reactivex.internal.operators.single.SingleFlatMap;
import io.reactivex.internal.operators.single.SingleFlatMapCompletable;

import java.security.KeyPair;
import java.util.Objects;

public class SecureMessageClient {

    /**
     * Holds the subscriptions started by this client, so disposing it cancels any chain still in
     * flight.
     */
    public final CompositeDisposable disposables;
    public final ProMobileDtoCodec restClient;
    public final WebTokenData tokenData;
    public KeyPair keyPair;
    public final HttpClient keyService;
    /**
     * Null when built with the three-argument constructor.
     */
    public final KeyStore2 keyStore;

    public SecureMessageClient(ProMobileDtoCodec restClient, WebTokenData tokenData, OkHttpTProClient keyService, SignatureVerifier keyStore) {
        this.disposables = new CompositeDisposable();
        this.restClient = restClient;
        // A null token fails at construction with NullPointerException and the message shown.
        this.tokenData = Objects.requireNonNull(tokenData, "webTokenData cannot be null");
        this.keyService = keyService;
        this.keyStore = keyStore;
    }

    public SecureMessageClient(ProMobileDtoCodec restClient, WebTokenData tokenData, OkHttpTProClient keyService) {
        this.disposables = new CompositeDisposable();
        this.restClient = restClient;
        this.tokenData = Objects.requireNonNull(tokenData, "webTokenData cannot be null");
        this.keyService = keyService;
        this.keyStore = null;
    }

    public final void uploadSecureMessageStatus(CompletionAction<SecureMessageClient, String> completionAction, ErrorAction<SecureMessageClient, ErrorResult> errorAction, String id, SecureMessageStatus status) {
        // A new factory is built for each call from the token's URL and API tokens.
        TProRequestFactory requestFactory = new TProRequestFactory(this.tokenData.getUrl(), this.tokenData.getApiTokens());
        RequestCallable requestCallable = new RequestCallable(this, id, status, 0);
        // Nothing runs until the subscribe below. Then the DTO is built, RequestMapper case 0
        // makes the upload-secure-message-status request, MessageResponseMapper case 0 wraps it in
        // a Single built on ContextualCallback mode 9, and ContextualCallback mode 8 turns the
        // response into a Completable.
        io.reactivex.internal.operators.single.SingleFromCallable singleFromCallable = new io.reactivex.internal.operators.single.SingleFromCallable(requestCallable);
        RequestMapper requestMapper = new RequestMapper(requestFactory, 0);
        io.reactivex.internal.operators.single.SingleMap singleMap = new io.reactivex.internal.operators.single.SingleMap(singleFromCallable, requestMapper);
        MessageResponseMapper messageResponseMapper = new MessageResponseMapper(this, 0);
        SingleFlatMap singleFlatMap = new SingleFlatMap(singleMap, messageResponseMapper);
        ContextualCallback contextualCallback = new ContextualCallback(8, this, requestFactory);
        SingleFlatMapCompletable singleFlatMapCompletable = new SingleFlatMapCompletable(singleFlatMap, contextualCallback);
        // Work runs in the background; the result is delivered on the main thread.
        io.reactivex.Completable completable = singleFlatMapCompletable.subscribeOn(Schedulers.io());
        io.reactivex.Completable completableOnMain = completable.observeOn(AndroidSchedulers.mainThread());
        CompletionRunnable completionRunnable = new CompletionRunnable(this, completionAction, id);
        // Any failure along the chain reaches errorAction through CallbackAdapter mode 6; on
        // success completionAction receives this client and the message id.
        CallbackAdapter callbackAdapter = new CallbackAdapter(6, this, errorAction);
        CallbackCompletableObserver observer = new CallbackCompletableObserver(callbackAdapter, completionRunnable);
        completableOnMain.subscribe(observer);
        // Tracking the observer lets the whole chain be cancelled through disposables.
        this.disposables.add(observer);
    }
}
