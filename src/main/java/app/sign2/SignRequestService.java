/*
 * Wraps each sign-request operation of one web token in an RxJava Single chain. A DTO is built,
 * turned into an API call by a request factory, then passed to run, which sends it and maps the
 * reply. The three public operations, fetching, status change and signing, all end in run. run
 * subscribes on the IO scheduler, observes on the main thread and records the observer in
 * disposables, so cancel() stops every pending call.
 */
package app.sign2;

import android.os.Handler;
import android.os.Looper;

import app.callback.CompletionAction;
import app.callback.ErrorAction;
import app.network.HttpClient;
import app.network.TProRequestFactory;
import app.pairing.ProviderHolder;
import app.pairing.TokenSignSession;
import app.securechannel.RequestCallable;
import app.authorization.SigningCallbacks;

import com.talronor.security.tpromobile.model.SignRequest;
import com.talronor.security.tpromobile.model.SignRequestDraft;
import com.talronor.security.tpromobile.model.enums.SignRequestStatus;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.ErrorUnknownError;
import com.talronor.security.tpromobile.token.WebTokenData;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.internal.operators.single.SingleCreate;
import io.reactivex.internal.operators.single.SingleDoOnDispose;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;

/**
 * Sign requests of one web token over the session's encrypted DTOs: fetch one, change its status,
 * sign it. Every call runs on workerScheduler and reports on the main thread.
 */
public final class SignRequestService {
    /**
     * signRequestApi and signer are the same session object seen through two types; the
     * constructor sets both from one argument, as it does httpClient and requestExecutor.
     */
    public final app.pairing.SignRequestService signRequestApi;
    public final TokenSignSession signer;
    public final HttpClient httpClient;
    public final HttpClient requestExecutor;
    public final WebTokenData token;
    public final Scheduler workerScheduler = Schedulers.io();
    public final Scheduler resultScheduler = AndroidSchedulers.mainThread();
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Each task is posted to the main looper's queue, so it runs on the UI thread after the
     * current message has been handled.
     */
    public final Executor callbackExecutor = new Handler(Looper.getMainLooper())::post;

    public SignRequestService(TokenSignSession session, HttpClient client, WebTokenData token) {
        this.signRequestApi = session;
        this.signer = session;
        this.httpClient = client;
        this.requestExecutor = client;
        this.token = token;
    }

    public final TProRequestFactory requestFactory() {
        // A new factory is built on each call, reading the token's URL and API tokens as they are
        // at that moment.
        return new TProRequestFactory(token.getUrl(), token.getApiTokens());
    }

    public final ErrorResult toErrorResult(Throwable error) {
        // An ErrorResult is passed through unchanged; any other throwable is wrapped in
        // ErrorUnknownError.
        return error instanceof ErrorResult ? (ErrorResult) error : new ErrorUnknownError(error);
    }

    public final ErrorResult mapError(Throwable error) {
        return toErrorResult(error);
    }

    /** The session's one-time keys belong to the exchange whose response has now been read. */
    public final void onRequestFinished() {
        signer.resetSession();
    }

    public final void cancel() {
        // clear() disposes every observer that run added but keeps the container usable, so the
        // service can start new calls afterwards.
        disposables.clear();
    }

    public final void getSignRequest(String signId, CompletionAction ok, ErrorAction err) {
        TProRequestFactory factory = requestFactory();
        // The DTO is built lazily when the chain is subscribed, so this work runs on
        // workerScheduler, not on the caller's thread.
        Single<Object> dto = new SingleFromCallable<>(new KeyCallable(this, signId, 0));
        Single<Object> request = dto.map(new ApiCallFunction(factory, 1));
        // Kind 1 makes run read a sign request from the answer rather than a status.
        run(request, 1, ok, err);
    }

    public final void request(String signId, CompletionAction ok, ErrorAction err) {
        getSignRequest(signId, ok, err);
    }

    public final void h(SignRequestDraft draft, CompletionAction ok, ErrorAction err) {
        // Only the draft's sign id is used; the full request is fetched from the server again.
        getSignRequest(draft.getSignId(), ok, err);
    }

    public final void updateStatus(SignRequestDraft draft, CompletionAction ok, ErrorAction err, SignRequestStatus status) {
        TProRequestFactory factory = requestFactory();
        Single<Object> dto = new SingleFromCallable<>(new RequestCallable(this, draft, status, 1));
        // Kind 0 means ok receives the status read from the answer.
        run(dto.map(new ApiCallFunction(factory, 0)), 0, ok, err);
    }

    public final void d(SignRequestDraft draft, CompletionAction ok, ErrorAction err, SignRequestStatus status) {
        updateStatus(draft, ok, err, status);
    }

    public final void sign(SignRequest request, ProviderHolder context, CompletionAction ok, ErrorAction err) {
        TProRequestFactory factory = requestFactory();
        // SingleCreate hands SigningCallbacks an emitter, so the signed DTO can be delivered later
        // from a callback instead of being returned.
        Single<Object> dto = new SingleCreate<>(new SigningCallbacks(this, context, request, 3));
        run(dto.map(new ApiCallFunction(factory, 0)), 0, ok, err);
    }

    /**
     * Sends the request, parses the answer and reads a status (kind 0) or a sign request (kind 1)
     * from it; a dispose before the answer reports ErrorOperationCancelled.
     */
    private void run(Single<Object> request, int kind, CompletionAction ok, ErrorAction err) {
        // Each stage runs only after the previous one succeeds; an error at any stage skips the
        // later maps and goes straight to ErrorConsumer.
        Single<Object> response = request.flatMap(new SingleCreator(this, new SingleMapper(this, null, 3), 1));
        Single<Object> dto = response.map(new ApiCallFunction(requestFactory(), 2));
        Single<Object> result = dto.map(new ServiceFunction(signRequestApi, kind));
        Single<Object> guarded = new SingleDoOnDispose<>(result, new StatusRunnable(0, this, err));
        ConsumerSingleObserver<Object> observer = new ConsumerSingleObserver<>(new StatusConsumer(this, ok, kind),
            new ErrorConsumer(this, err, kind));
        // subscribeOn moves the whole chain, DTO creation and network exchange included, onto the
        // IO scheduler; observeOn delivers the success and error consumers on the main thread.
        guarded.subscribeOn(workerScheduler).observeOn(resultScheduler).subscribe(observer);
        // Registering the observer is what lets cancel() reach this call; disposing an observer
        // that has already finished has no effect.
        disposables.add(observer);
    }
}
