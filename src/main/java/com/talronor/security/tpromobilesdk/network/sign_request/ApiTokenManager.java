/*
 * Requests a web API token through an RxJava Single chain. requestToken and signAndRequestToken
 * each build a source Single of request data using a TProRequestFactory made from webTokenData's
 * URL and API tokens. Both then pass it to runTokenRequest, which adds further stages, runs the
 * work on the io scheduler and delivers the result on the Android main thread. Each observer it
 * subscribes is kept in sessionStore so pending requests can be disposed together.
 * buildRegistrationData separately generates a fresh EC key pair, stores it in the mutable keyPair
 * field, and encodes its public key with the token serial into a DTO.
 */
package com.talronor.security.tpromobilesdk.network.sign_request;

import app.authorization.CallbackAdapter;
import app.authorization.TaggedCallback;

import app.database.CallbackHandler;
import app.database.ContextualCallback;
import app.database.TaskCallback;

import com.talronor.security.tpromobile.base.MultiCallback;
import com.talronor.security.tpromobile.model.APITokenResponseData;
import com.talronor.security.tpromobile.model.BaseData;
import com.talronor.security.tpromobile.model.ProofOfPossessionSignRequest;
import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobile.operations.ErrorKeyPairGenerationFailed;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.token.WebTokenData;

import app.crypto.CryptoUtils;
import app.crypto.SignatureVerifier;
import app.crypto.VerificationKey;

import app.dto.crypto.ProMobileDtoCodec;

import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.internal.operators.single.SingleMap;

import inputpin.DeferredTask;

import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.internal.operators.single.SingleDoOnDispose;
import io.reactivex.internal.operators.single.SingleFlatMap;

import java.security.KeyPair;
import java.util.List;


import app.securechannel.TokenRequestMapper;

import signing.SignOperationStep;

import signing.SignStrategyFactory;

import app.callback.CompletionAction;
import app.callback.ErrorAction;
import app.actions.ErrorHandler;

import io.reactivex.Scheduler;
import io.reactivex.Single;

import app.network.HttpClient;
import app.network.TProRequestFactory;

/**
 * Web API Token manager
 */
public final class ApiTokenManager {

    /**
     * subscribeOn target, so the callables at the head of each chain run on RxJava's io scheduler.
     */
    public final Scheduler subscribeScheduler = io.reactivex.schedulers.Schedulers.io();
    /**
     * observeOn target, so the completion and error callbacks run on the Android main thread.
     */
    public final Scheduler observeScheduler = io.reactivex.android.schedulers.AndroidSchedulers.mainThread();

    /**
     * Holds every observer subscribed by runTokenRequest; disposing it disposes all of them,
     * cancelling outstanding token requests.
     */
    public final io.reactivex.disposables.CompositeDisposable sessionStore = new io.reactivex.disposables.CompositeDisposable();

    public final HttpClient webClient;
    public final WebTokenData webTokenData;
    public final SignatureVerifier requestSigner;

    /**
     * Written by buildRegistrationData and replaced on each call, so it always holds the most
     * recently generated pair.
     */
    public KeyPair keyPair;

    /**
     * Payload with no fields, passed to the codec when registration data carries nothing beyond
     * the key and serial; the private constructor limits creation to this class.
     */
    public static final class EmptyBaseData extends BaseData {
        private EmptyBaseData() {
        }
    }

    /**
     * Assigns manager.keyPair before encoding, so the stored key pair is the one whose public key
     * ends up in the returned DTO.
     */
    public static TProMobileDTO buildRegistrationData(ApiTokenManager manager) throws ErrorKeyPairGenerationFailed {
        manager.keyPair = CryptoUtils.generateEcKeyPair();
        ProMobileDtoCodec codec = new ProMobileDtoCodec();
        codec.keyHolder = new app.auth2.CallbackHandler(manager.keyPair.getPublic());
        return codec.toDto(manager.webTokenData.getSerial(), new EmptyBaseData());
    }

    /**
     * Stage order: flatMap through TaggedCallback bound to webSubscriber, map through
     * TokenRequestMapper, map through MultiCallback, a doOnSuccess side effect with
     * CallbackHandler, and a doOnDispose hook wrapping error. Success then reaches completion
     * through CallbackAdapter, and failures reach error through ContextualCallback.
     */
    public final void runTokenRequest(Single single,
                                      TProRequestFactory requestFactory,
                                      ContextualCallback webSubscriber,
                                      CompletionAction<ApiTokenManager, APITokenResponseData> completion,
                                      ErrorAction<? super ApiTokenManager, ErrorResult> error) {
        SingleFlatMap flatMapped = new SingleFlatMap<>(single, new TaggedCallback(7, this, webSubscriber));
        SingleMap mapped = new SingleMap<>(flatMapped, new TokenRequestMapper(requestFactory, 2));
        SingleMap handled = new SingleMap<>(mapped, new MultiCallback(19, this));
        io.reactivex.internal.operators.single.SingleDoOnSuccess withErrorCallback = new io.reactivex.internal.operators.single.SingleDoOnSuccess<>(handled, new CallbackHandler(27, this));
        Single scheduled = new SingleDoOnDispose<>(withErrorCallback, new ErrorHandler(1, this, error))
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler);
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(
                new CallbackAdapter(7, this, completion),
                new ContextualCallback(12, this, error));
        // The observer is subscribed before it is added. If sessionStore has already been
        // disposed, CompositeDisposable.add disposes the observer at once instead of keeping it.
        scheduled.subscribe(observer);
        sessionStore.add(observer);
    }

    /**
     * Create new instance for {@link ApiTokenManager}
     *
     * @param webClient     target to perform token operation
     * @param webTokenData  data for generate token
     * @param transferKeys  data for protect communication with API
     */
    public ApiTokenManager(HttpClient webClient,
                           WebTokenData webTokenData,
                           List<VerificationKey> transferKeys) {

        // Fails fast on a missing client or token data. transferKeys is not checked here and goes
        // straight to SignatureVerifier.of.
        if (webClient == null) {
            throw new NullPointerException("WebClient cannot be null");
        }
        this.webClient = webClient;

        if (webTokenData == null) {
            throw new NullPointerException("WebTokenData cannot be null");
        }
        this.webTokenData = webTokenData;
        this.requestSigner = SignatureVerifier.of(transferKeys);
    }

    /**
     * Only signRequest is null-checked. SignOperationStep runs lazily inside SingleFromCallable
     * when runTokenRequest subscribes, so signing happens on the io scheduler. Its result is
     * flat-mapped through TaskCallback, combined with signRequest, and mapped into a token
     * request.
     */
    public final void signAndRequestToken(ProofOfPossessionSignRequest signRequest,
                                          SignStrategyFactory signStrategy,
                                          CompletionAction<ApiTokenManager, APITokenResponseData> completion,
                                          ErrorAction<? super ApiTokenManager, ErrorResult> error) {

        if (signRequest == null) {
            throw new NullPointerException("SignRequest cannot be null");
        }

        final ContextualCallback webSubscriber = new ContextualCallback(11, this, null);
        // A new factory is built on each call, so the URL and API tokens are read from
        // webTokenData at call time.
        final TProRequestFactory requestFactory = new TProRequestFactory(webTokenData.getUrl(), webTokenData.getApiTokens());
        final SingleFlatMap signedData = new SingleFlatMap<>(
                new SingleFromCallable<>(new SignOperationStep(1, signStrategy)),
                new TaskCallback(19));
        final SingleMap signRequestData = new SingleMap<>(signedData, new TaggedCallback(8, this, signRequest));
        final Single singleToCombine = new SingleMap<>(signRequestData, new TokenRequestMapper(requestFactory, 3));

        runTokenRequest(singleToCombine, requestFactory, webSubscriber, completion, error);
    }

    /**
     * Same pipeline as signAndRequestToken but with no signing step: DeferredTask bound to this
     * supplies the data lazily at subscription.
     */
    public final void requestToken(final CompletionAction<ApiTokenManager, APITokenResponseData> completion,
                                   final ErrorAction<? super ApiTokenManager, ErrorResult> error) {

        final ContextualCallback webSubscriber = new ContextualCallback(11, this, null);
        final TProRequestFactory requestFactory = new TProRequestFactory(webTokenData.getUrl(), webTokenData.getApiTokens());
        final Single singleToCombine = new SingleMap<>(
                new SingleFromCallable<>(new DeferredTask(2, this)),
                new TokenRequestMapper(requestFactory, 1));

        runTokenRequest(singleToCombine, requestFactory, webSubscriber, completion, error);
    }


}
