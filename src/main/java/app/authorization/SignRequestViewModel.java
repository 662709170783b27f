/*
 * Holds the state of a screen that lists sign requests awaiting authorization, and starts the
 * network work behind it. LiveData fields carry the drafts, title, progress, loading flag and
 * token to observers, while the subjects push server responses, tokens and completion to other
 * listeners. The title given to the constructor is also the key that getToken reads the stored
 * token under. startSignRequest uses the loading flag as a guard and then either fetches the sign
 * status through a web sign session or, in legacy mode, runs a token request. loadPendingRequests
 * builds a lazy reactive chain that fetches one page of drafts and delivers the list or the error
 * on the service's result scheduler.
 */
package app.authorization;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import app.database.CallbackHandler;
import app.database.ContextualCallback;
import app.network.OkHttpTProClient;
import app.network.TProRequestFactory;
import app.pairing.PairingSessionImpl;
import app.pairing.SignRequestService;
import app.pairing.SignRequestService.SignRequestQuery;
import app.pairing.TokenSignSession;
import app.pairing.WebSignSession;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.internal.operators.single.SingleMap;
import io.reactivex.Single;
import app.securechannel.RequestMapper;
import app.securemessage.TokenResultCallback;
import app.sign2.ApiCallFunction;
import app.sign2.SignRequestLogFactory;
import app.sign2.SingleCreator;
import app.sign2.SingleMapper;
import app.sign2.SingleZipper;
import app.sign2.StatusRunnable;
import storage.TokenStorage;
import app.token.TokenRequest;

import com.talronor.security.tpromobile.base.HostUtils;
import com.talronor.security.tpromobile.base.ComponentCallback;
import com.talronor.security.tpromobile.model.Paging;
import com.talronor.security.tpromobile.model.ServerResponse;
import com.talronor.security.tpromobile.model.SignRequestDraft;
import com.talronor.security.tpromobile.model.enums.SignRequestStatus;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobilesdk.base.ErrorCannotReadFromStorage;
import com.talronor.security.tpromobilesdk.base.ErrorElementNotFoundInStorage;
import com.talronor.security.tpromobilesdk.network.sign_request.ApiTokenManager;

import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.internal.operators.single.SingleDoOnDispose;
import io.reactivex.internal.operators.single.SingleFlatMap;
import io.reactivex.rxjava3.subjects.CompletableSubject;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.List;
import java.util.Objects;

public final class SignRequestViewModel extends androidx.lifecycle.AndroidViewModel {

    /**
     * Records where one draft sits in a list at construction time. The index comes from
     * List.indexOf, which compares with equals and gives -1 when the draft is absent; for example,
     * the second of five drafts gives index 1 and total 5.
     */
    public static final class ListPosition {
        public final int index;
        public final int total;

        public ListPosition(SignRequestDraft draft, List<SignRequestDraft> drafts) {
            index = drafts.indexOf(draft);
            total = drafts.size();
        }
    }

    public final androidx.lifecycle.MutableLiveData<List<SignRequestDraft>> drafts = new androidx.lifecycle.MutableLiveData<>();
    public final androidx.lifecycle.MutableLiveData<String> title = new androidx.lifecycle.MutableLiveData<>();
    public final androidx.lifecycle.MutableLiveData<Boolean> progress = new androidx.lifecycle.MutableLiveData<>();
    public final androidx.lifecycle.MutableLiveData<Boolean> loading = new androidx.lifecycle.MutableLiveData<>();
    public final androidx.lifecycle.MutableLiveData<WebTokenData> token = new androidx.lifecycle.MutableLiveData<>();
    public final PublishSubject<ServerResponse> responses = PublishSubject.create();
    public final PublishSubject<WebTokenData> tokenSubject = PublishSubject.create();
    public final CompletableSubject completion = CompletableSubject.create();
    /**
     * One client shared by startTokenRequest and every service that createSession builds;
     * startSignRequest's web path makes its own new client instead.
     */
    public final OkHttpTProClient sessionStore = new OkHttpTProClient();
    /**
     * Selects the TokenRequest path in startSignRequest when true; it starts false.
     */
    public boolean legacyMode = false;

    /**
     * Loading starts false so that the first startSignRequest call gets past its guard.
     */
    public SignRequestViewModel(Application application, String title1) {
        super(application);
        loading.setValue(false);
        title.setValue(title1);
    }

    /**
     * Marks loading, then asks the token manager for a token over the shared client and
     * certificates; both callbacks get the view model and data so they can report back to it.
     * postValue lets this run off the main thread.
     */
    public static void startTokenRequest(SignRequestViewModel viewModel, WebTokenData data) {
        viewModel.loading.postValue(true);
        new ApiTokenManager(viewModel.sessionStore, data, HostUtils.certificates).requestToken(new ManagerTokenSaver(viewModel, data), new TokenResultCallback(viewModel, data, 1));
    }

    /**
     * Builds a new service on every call, wrapping a token sign session made from the application
     * context, a request log factory and the shared certificates, together with the shared client.
     */
    public final app.sign2.SignRequestService createSession(WebTokenData data) {
        Context applicationContext = getApplication().getApplicationContext();
        TokenSignSession session = new TokenSignSession(applicationContext, data, new SignRequestLogFactory(applicationContext), HostUtils.certificates);
        return new app.sign2.SignRequestService(session, sessionStore, data);
    }

    /**
     * Nothing runs until the subscribe call at the end; each operator below only wraps the one
     * before it, so the order of construction is the order of the steps.
     */
    public final void loadPendingRequests(WebTokenData data) {
        loading.postValue(true);
        // Asks for a single Paging(100, 0) page filtered to requests awaiting authorization.
        SignRequestQuery query = new SignRequestQuery(new Paging(100, 0), SignRequestStatus.AWAITING_AUTHORIZATION);
        app.sign2.SignRequestService presentationService = createSession(data);
        ListLoadedCallback success = new ListLoadedCallback(this, 0);
        ErrorCallback error = new ErrorCallback(this, 0);
        TProRequestFactory factory = presentationService.requestFactory();
        SingleMapper mapDrafts = new SingleMapper(presentationService, null, 3);
        SingleZipper fetchRequests = new SingleZipper(0, presentationService, query);
        // The zipper is run as a callable, so the fetch happens on the worker scheduler only once
        // the chain is subscribed.
        SingleFromCallable drafts1 = new SingleFromCallable(fetchRequests);
        RequestMapper mapDraft = new RequestMapper(factory, 3);
        SingleMap mappedDrafts = new SingleMap(drafts1, mapDraft);
        SingleCreator loadStatus = new SingleCreator(presentationService, mapDrafts, 1);
        // Each mapped result is flat-mapped into a further single built by loadStatus, whose
        // output is then mapped twice more before reaching the list handler.
        SingleFlatMap flatMap = new SingleFlatMap(mappedDrafts, loadStatus);
        ApiCallFunction mapToStatusResponse = new ApiCallFunction(factory, 2);
        SingleMap responses1 = new SingleMap(flatMap, mapToStatusResponse);
        SignRequestService sessionService = presentationService.signRequestApi;
        // Fails with NullPointerException before any part of the chain is subscribed if the
        // service has no sign request API.
        Objects.requireNonNull(sessionService);
        CallbackHandler handler = new CallbackHandler(28, sessionService);
        SingleMap listProvider = new SingleMap(responses1, handler);
        StatusRunnable onError = new StatusRunnable(0, presentationService, error);
        // SingleDoOnDispose runs the StatusRunnable, which holds the error callback, when the
        // subscription is disposed.
        SingleDoOnDispose singleDoOnDispose = new SingleDoOnDispose(listProvider, onError);
        // Work runs on the service's worker scheduler and results are delivered on its result
        // scheduler, so the two binders below run on the latter.
        Single workScheduler = singleDoOnDispose.subscribeOn(presentationService.workerScheduler);
        Single observerScheduler = workScheduler.observeOn(presentationService.resultScheduler);
        CallbackAdapter listViewBinder = new CallbackAdapter(9, presentationService, success);
        ContextualCallback errorViewBinder = new ContextualCallback(13, presentationService, error);
        ConsumerSingleObserver observer = new ConsumerSingleObserver(listViewBinder, errorViewBinder);
        observerScheduler.subscribe(observer);
        // Adding the observer to the service's disposables lets the service cancel the request,
        // which also triggers the dispose action above.
        presentationService.disposables.add(observer);
    }

    public final void startSignRequest() {
        Boolean busy = loading.getValue();

		// A null or false flag lets the call proceed; true means a request is already running, and
		// the call returns without starting another.
		if (busy != null && busy) {
            return;
        }

        // setValue may only be called on the main thread; elsewhere postValue hands the change to
        // the main thread, so getValue shows true only after that runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loading.setValue(true);
        } else {
            loading.postValue(true);
        }

        try {
            // Throws one of the two storage errors when no token is stored under the title or
            // storage cannot be read; both are caught below.
            WebTokenData data = getToken();
            if (!legacyMode) {
                PairingSessionImpl pairingSession = new PairingSessionImpl(data, HostUtils.certificates);
                WebSignSession signSession = new WebSignSession(pairingSession, new OkHttpTProClient());
                // Both branches hand this view model and the token to their callbacks, which
                // report the outcome back here.
                signSession.fetchSignStatus(
                    new VersionCheckCallback(this, data),
                    new ComponentCallback(1)
                );
            } else {
                new TokenRequest(data).execute(new TokenReceiver(this, 0), new TokenAcceptor(this, 0), new TokenDispatcher(this, 0));
            }
        } catch (ErrorElementNotFoundInStorage | ErrorCannotReadFromStorage error) {
            error.getMessage();
            loading.postValue(false);
        }

    }

    /** Reloads the list: the same as {@link #startSignRequest()}, the name the list's callbacks use. */
    public final void refresh() {
        startSignRequest();
    }

    /**
     * Clears the loading flag and emits the token to tokenSubject subscribers.
     */
    public final void completeSignIn(WebTokenData data) {
        loading.postValue(false);
        tokenSubject.onNext(data);
    }

    /**
     * Reads the entry stored under the current title and casts it; an entry of any other type
     * throws ClassCastException.
     */
    public final WebTokenData getToken() throws ErrorElementNotFoundInStorage, ErrorCannotReadFromStorage {
        return (WebTokenData) new TokenStorage(getApplication()).read(title.getValue());
    }
}
