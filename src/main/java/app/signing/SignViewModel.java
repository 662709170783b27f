/*
 * Drives the signing of one request with a token loaded from TokenStorage by serial. Each of the
 * three constructors subscribes to errorSubject first, loads the token, builds a
 * SignRequestService from it and starts a step consumer: a transaction id or a draft goes through
 * TokenRequest, while a full SignRequest is passed straight to its SignRequestConsumer.
 * authenticate and reportFraud push their results to serverResponseSubject, and all RxJava
 * subscriptions collect in disposables for onCleared.
 */
package app.signing;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import auth.AuthCallbackHandler;
import app.database.AppCallbacks;
import app.model.TextHolder;
import app.network.OkHttpTProClient;
import app.pairing.TokenSignSession;
import app.sign2.SignRequestLogFactory;
import app.sign2.SignRequestService;
import storage.TokenStorage;
import app.token.TokenRequest;
import consumer.Repository;

import com.talronor.security.tpromobile.base.HostUtils;
import com.talronor.security.tpromobile.model.ServerResponse;
import com.talronor.security.tpromobile.model.SignRequest;
import com.talronor.security.tpromobile.model.SignRequestDraft;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.authenticate.data.AuthMethod;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobilesdk.base.ErrorCannotReadFromStorage;
import com.talronor.security.tpromobilesdk.base.ErrorElementNotFoundInStorage;

import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.internal.operators.single.SingleSubscribeOn;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.Objects;

public final class SignViewModel extends AndroidViewModel {

    public final MutableLiveData<ErrorResult> errorLiveData = new MutableLiveData<>();
    public WebTokenData webToken;
    public final PublishSubject<ErrorResult> errorSubject = PublishSubject.create();
    public AuthCallbackHandler signResult;
    public final String tokenSerial;
    public final PublishSubject<ServerResponse> serverResponseSubject = PublishSubject.create();

    public SignRequestService signer;

    public Repository<WebTokenData> pendingCallback;
    public final io.reactivex.rxjava3.subjects.BehaviorSubject<WebTokenData> tokenSubject = io.reactivex.rxjava3.subjects.BehaviorSubject.create();

    public final OkHttpTProClient tokenStorage = new OkHttpTProClient();

    public final PublishSubject<TextHolder> authMethodSubject = PublishSubject.create();

    public final io.reactivex.rxjava3.disposables.CompositeDisposable disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();

    public SignViewModel(Application app, String transactionId, String selectedSerial) {
        super(app);

        // errorSubject is a PublishSubject, which drops values sent before anyone subscribes, so
        // the subscription comes before any other step.
        subscribeErrors();

        tokenSerial = selectedSerial;
        try {
            // When the token cannot be loaded the constructor returns early, leaving webToken,
            // signer and pendingCallback null; onCleared and reportFraud test signer for null to
            // cover this.
            webToken = loadToken(tokenSerial);
        } catch (ErrorElementNotFoundInStorage | ErrorCannotReadFromStorage exception) {
            return;
        }
        // createSigner reads webToken, so it must run after loadToken.
        signer = createSigner();

        pendingCallback = new StepConsumer(this, transactionId, 0);

        new TokenRequest(webToken).execute(new TokenConsumer(this, 0), new TokenRequestConsumer(this, 0),
                (StepConsumer) pendingCallback);
    }

    public SignViewModel(Application app, SignRequestDraft signRequestDraft, String selectedSerial) {
        super(app);

        subscribeErrors();

        tokenSerial = selectedSerial;
        try {
            webToken = loadToken(tokenSerial);
        } catch (ErrorElementNotFoundInStorage | ErrorCannotReadFromStorage exception) {
            return;
        }
        signer = createSigner();

        // draft is declared near the end of the class, but field initializers run before this
        // constructor body, so it already exists here.
        draft.setValue(signRequestDraft);
        pendingCallback = new StepConsumer(this, signRequestDraft, 1);

        new TokenRequest(webToken).execute(new TokenConsumer(this, 1), new TokenRequestConsumer(this, 1),
                (StepConsumer) pendingCallback);
    }

    public SignViewModel(Application app, SignRequest signRequest, String selectedSerial) {
        super(app);

        subscribeErrors();

        tokenSerial = selectedSerial;

        try {
            webToken = loadToken(tokenSerial);
        } catch (ErrorElementNotFoundInStorage | ErrorCannotReadFromStorage exception) {
            return;
        }

        signer = createSigner();

        pendingCallback = new SignRequestConsumer(this, signRequest);

        // Switching on a null mode throws NullPointerException. IN_ONLINE_OUT_ONLINE falls
        // through, so the three listed modes pass the token to the consumer at once; any other
        // mode throws, and the factory receives that wrapped in InvocationTargetException.
        switch (signRequest.getSignatureMode()) {
            case IN_ONLINE_OUT_ONLINE:

            case IN_ONLINE_OUT_OFFLINE:
            case IN_OFFLINE_OUT_OFFLINE:
                pendingCallback.accept(webToken);
                break;
            default:
                throw new IllegalArgumentException("Invalid signature mode");
        }
    }

    @Override
    public final void onCleared() {
        disposables.dispose();
        if (signer != null) {
            signer.cancel();
        }

    }

    public final void authenticate(Repository<AuthCallbackHandler> callback, AuthMethod authMethod) {
        // The SignTask runs only when subscribed, on RxJava's io scheduler; a success goes to
        // serverResponseSubject and an error to SignRequestErrorHandler.
        SingleCreate create = new SingleCreate<>(new SignTask(this, authMethod, callback));
        io.reactivex.rxjava3.core.Scheduler scheduler = io.reactivex.rxjava3.schedulers.Schedulers.io();
        Objects.requireNonNull(scheduler, "scheduler is null");
        io.reactivex.rxjava3.core.Single single = new SingleSubscribeOn<>(create, scheduler);
        ConsumerSingleObserver<ServerResponse> observer =
                new ConsumerSingleObserver<>(serverResponseSubject::onNext, new SignRequestErrorHandler(this, 1));
        single.subscribe(observer);
        // Added to disposables so that onCleared cancels an authentication that is still running.
        disposables.add(observer);
    }

    /**
     * Reports the shown sign request to the server as fraud; FRAUD_REPORTED or
     * ERROR_REPORTING_FRAUD goes to serverResponseSubject.
     */
    public final void reportFraud() {
        SignRequest request = signRequestLiveData.getValue();
        // Without a signer, as after a failed token load, or without a shown request, the failure
        // is reported at once and the server is not contacted.
        if (signer == null || request == null) {
            serverResponseSubject.onNext(ServerResponse.ERROR_REPORTING_FRAUD);
            return;
        }
        // The request is wrapped in a SignRequestDraft and sent with status FRAUD; success flows
        // through ResultCallback and TaskConsumer into serverResponseSubject.
        signer.updateStatus(new SignRequestDraft(request), new ResultCallback(1, new TaskConsumer(2, serverResponseSubject)),
                (app.callback.ErrorAction<Object, ErrorResult>) (source, error) -> serverResponseSubject.onNext(ServerResponse.ERROR_REPORTING_FRAUD),
                com.talronor.security.tpromobile.model.enums.SignRequestStatus.FRAUD);
    }

    public final SignRequestService createSigner() {
        Context c = getApplication().getApplicationContext();
        return new SignRequestService((new TokenSignSession(c, webToken, new SignRequestLogFactory(c),
                HostUtils.certificates)), tokenStorage, webToken);
    }

    public final WebTokenData loadToken(String serial) throws ErrorElementNotFoundInStorage, ErrorCannotReadFromStorage {
        // The stored token is cast to WebTokenData; a stored token of another type throws
        // ClassCastException.
        return (WebTokenData) new TokenStorage(getApplication()).load(serial);
    }

    public final void subscribeErrors() {
        // AppCallbacks(6) runs after each error has been passed on; the subscription is made on
        // the io scheduler and values are delivered on the main thread.
        io.reactivex.rxjava3.core.Observable errors = new io.reactivex.rxjava3.internal.operators.observable.ObservableDoAfterNext<>(errorSubject, new AppCallbacks(6)).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
        // The observer ignores every value; it only keeps the chain subscribed until disposables
        // is disposed.
        LambdaObserver observer = new LambdaObserver<>(io.reactivex.rxjava3.internal.functions.Functions.emptyConsumer(), io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION, io.reactivex.rxjava3.internal.functions.Functions.emptyConsumer());
        errors.subscribe(observer);
        disposables.add(observer);
    }

    public final MutableLiveData<SignRequest> signRequestLiveData = new MutableLiveData<>();

    /** The draft being signed, when the flow was started from one (DialogClickHandler rejects it). */
    public final MutableLiveData<SignRequestDraft> draft = new MutableLiveData<>();

    /**
     * Draft together with the serial of the token used to sign it
     */
    public static final class DraftWithSerial {

        public final SignRequestDraft draft;
        public final String serial;

        public DraftWithSerial(SignRequestDraft draft, String serial) {
            this.draft = draft;
            this.serial = serial;
        }
    }
}
