/*
 * Holds one web token, looked up by serial when the view model is built, and runs its
 * authentication in the background. Results and state are published through three subjects:
 * serverResponses, errors and loading. Subscriptions made here go into one CompositeDisposable
 * that onCleared disposes, which stops the error side effect and any authentication still running.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.talronor.security.tpromobile.base.HostUtils;
import com.talronor.security.tpromobile.base.MultiCallback;
import com.talronor.security.tpromobile.model.ProofOfPossessionSignRequest;
import com.talronor.security.tpromobile.model.ServerResponse;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.authenticate.data.AuthMethod;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobilesdk.base.ErrorCannotReadFromStorage;
import com.talronor.security.tpromobilesdk.base.ErrorElementNotFoundInStorage;
import com.talronor.security.tpromobilesdk.network.sign_request.ApiTokenManager;

import app.authorization.SigningCallbacks;
import auth.AuthCallbackHandler;
import consumer.Repository;
import app.database.CallbackHandler;
import app.database.TaskCallback;
import app.network.OkHttpTProClient;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.internal.operators.observable.ObservableMap;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import storage.TokenStorage;

import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.internal.operators.single.SingleSubscribeOn;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.NoSuchElementException;
import java.util.Objects;

public final class TokenViewModel extends AndroidViewModel {
    public final TokenStorage storage;
    public final WebTokenData webToken;
    public final ApiTokenManager apiTokenManager;
    public final ProofOfPossessionSignRequest signRequest;
    public final PublishSubject<ServerResponse> serverResponses;
    public final PublishSubject<ErrorResult> errors;
    /**
     * BehaviorSubject, so a new subscriber first gets the latest loading flag; authenticate sets
     * it to true.
     */
    public final BehaviorSubject<Boolean> loading;
    public final CompositeDisposable disposables;
    public AuthCallbackHandler authState;

    public TokenViewModel(Application application, String str) {
        super(application);
        this.serverResponses = PublishSubject.create();
        this.errors = PublishSubject.create();
        this.loading = BehaviorSubject.create();
        this.disposables = new CompositeDisposable();
        try {
            TaskCallback taskCallback = new TaskCallback(11);
            // Runs taskCallback for each error pushed to the errors subject, on the thread that
            // pushes it; subscribeOn only moves the subscription itself to io.
            Observable errorStream = this.errors.doOnNext(taskCallback).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            io.reactivex.rxjava3.functions.Consumer onNext = io.reactivex.rxjava3.internal.functions.Functions.emptyConsumer();
            // ON_ERROR_MISSING wraps an error from this stream in OnErrorNotImplementedException
            // and passes it to RxJavaPlugins.onError.
            io.reactivex.rxjava3.functions.Consumer onError = io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING;
            Action onComplete = io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION;
            LambdaObserver observer = new LambdaObserver<>(onNext, onError, onComplete, io.reactivex.rxjava3.internal.functions.Functions.emptyConsumer());
            errorStream.subscribe(observer);
            this.disposables.add(observer);
            this.storage = new TokenStorage(application);
            WebTokenData storedWebToken;
            try {
                // A read failure, a missing serial or a token that is not a WebTokenData all
                // become NoSuchElementException, with the serial in its message.
                TokenData storedToken = this.storage.getToken(str);
                if (!(storedToken instanceof WebTokenData)) {
                    throw new ErrorElementNotFoundInStorage();
                }
                storedWebToken = (WebTokenData) storedToken;
            } catch (ErrorCannotReadFromStorage | ErrorElementNotFoundInStorage unused) {
                throw new NoSuchElementException("No web token with given serial: ".concat(str));
            }
            this.webToken = storedWebToken;
            this.apiTokenManager = new ApiTokenManager(new OkHttpTProClient(), this.webToken, HostUtils.certificates);
            this.signRequest = new ProofOfPossessionSignRequest(this.apiTokenManager.webTokenData, 30000L);
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public final void onCleared() {
        this.disposables.dispose();
    }

    /**
     * Sets loading to true and runs SigningCallbacks on an io thread; its success and error go to
     * the two callbacks bound to this view model. The observer joins disposables, so onCleared
     * cancels an authentication still in progress.
     */
    public final void authenticate(Repository<AuthCallbackHandler> repository, AuthMethod authMethod) {
        this.loading.onNext(Boolean.TRUE);
        SigningCallbacks signingCallbacks = new SigningCallbacks(this, authMethod, repository, 1);
        SingleCreate create = new SingleCreate<>(signingCallbacks);
        Scheduler scheduler = io.reactivex.rxjava3.schedulers.Schedulers.io();
        Objects.requireNonNull(scheduler, "scheduler is null");
        Single single = new SingleSubscribeOn<>(create, scheduler);
        MultiCallback onSuccess = new MultiCallback(12, this);
        CallbackHandler onError = new CallbackHandler(19, this);
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(onSuccess, onError);
        single.subscribe(observer);
        this.disposables.add(observer);
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
