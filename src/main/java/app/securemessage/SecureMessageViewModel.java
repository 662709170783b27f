/*
 * Holds the state of the secure message screen. Construction stores the messageId and TOKEN_SERIAL
 * intent extras in LiveData, subscribes to errorSubject, and then fetches the message at once.
 * BehaviorSubjects carry the token, the fetched message and errors to other parts of the app.
 * fetchMessage loads the stored token for the serial synchronously and runs a TokenRequest with
 * result, failure and task consumers bound to this view model. The errorSubject subscription is
 * kept in disposables and ended in onCleared.
 */
package app.securemessage;

import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.talronor.security.tpromobile.RequestFailureConsumer;
import com.talronor.security.tpromobile.RequestResultConsumer;
import com.talronor.security.tpromobile.model.securemessage.SecureMessage;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.token.WebTokenData;

import app.token.TokenRequest;
import app.signing.TaskConsumer;
import app.tasks.CompositeHandler;
import app.token.provision.TokenTransferHandler;

import io.reactivex.rxjava3.internal.observers.LambdaObserver;

import io.reactivex.rxjava3.core.Observable;

public final class SecureMessageViewModel extends AndroidViewModel {
    public final MutableLiveData<String> messageIdLive;
    public final MutableLiveData<String> tokenSerialLive;
    /**
     * BehaviorSubject replays its latest item to each new subscriber, so late observers still
     * receive the last token, message or error.
     */
    public final io.reactivex.rxjava3.subjects.BehaviorSubject<WebTokenData> tokenSubject = io.reactivex.rxjava3.subjects.BehaviorSubject.create();
    public final io.reactivex.rxjava3.subjects.BehaviorSubject<SecureMessage> messageSubject = io.reactivex.rxjava3.subjects.BehaviorSubject.create();
    public final io.reactivex.rxjava3.subjects.BehaviorSubject<ErrorResult> errorSubject = io.reactivex.rxjava3.subjects.BehaviorSubject.create();

    public final io.reactivex.rxjava3.disposables.CompositeDisposable disposables;

    public SecureMessageViewModel(Application application, Intent intent) {
        super(application);
        this.messageIdLive = new MutableLiveData<>();
        this.tokenSerialLive = new MutableLiveData<>();
        this.disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
        CompositeHandler filter = new CompositeHandler(7);
        // Runs the CompositeHandler built with 7 after each error item is passed downstream.
        // Subscription happens on the io scheduler, and items are delivered on the Android main
        // thread.
        Observable observable = new io.reactivex.rxjava3.internal.operators.observable.ObservableDoAfterNext<>(errorSubject, filter).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
        io.reactivex.rxjava3.functions.Consumer onSuccess = io.reactivex.rxjava3.internal.functions.Functions.emptyConsumer();
        // In RxJava, an error reaching this consumer is sent to RxJavaPlugins as
        // OnErrorNotImplementedException rather than being handled here.
        io.reactivex.rxjava3.functions.Consumer onError = io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING;
        io.reactivex.rxjava3.functions.Action onComplete = io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION;
        LambdaObserver disposable = new LambdaObserver<>(onSuccess, onError, onComplete, io.reactivex.rxjava3.internal.functions.Functions.emptyConsumer());
        observable.subscribe(disposable);
        disposables.add(disposable);
        // LiveData.setValue must run on the main thread, so this view model has to be created
        // there. A missing extra stores null.
        messageIdLive.setValue(intent.getStringExtra("messageId"));
        tokenSerialLive.setValue(intent.getStringExtra("TOKEN_SERIAL"));
        // Called after both LiveData values are set because readStoredToken reads tokenSerialLive.
        fetchMessage();
    }

    @Override
    public final void onCleared() {
        disposables.dispose();
    }

    public final void fetchMessage()
    {
        // Blocks the calling thread until the token has loaded; from the constructor, that is the
        // thread creating the view model.
        WebTokenData data = readStoredToken();
        new TokenRequest(data).execute(new RequestResultConsumer(3, this),
                new RequestFailureConsumer(3, this),
                new TaskConsumer(1, this));
    }

    /** "Try again" on the error screen: the message is fetched anew. */
    public final void dismissError() {
        fetchMessage();
    }

    public final WebTokenData readStoredToken() {
        String tokenSerial = this.tokenSerialLive.getValue();
        return (WebTokenData) (new TokenTransferHandler(this.getApplication().getApplicationContext(), tokenSerial))
                .load().blockingGet();
    }
}
