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

import app.requests.TokenRequest;
import app.signing.TaskConsumer;
import app.tasks.CompositeHandler;
import app.token.provision.TokenTransferHandler;

import io.reactivex.rxjava3.internal.observers.LambdaObserver;

import ma.k_2;

/**
 * Takes the message id and token serial from the launching intent and starts fetching the message
 * on construction.
 */
public final class SecureMessageViewModel extends AndroidViewModel {
    public final MutableLiveData<String> messageIdLive;
    public final MutableLiveData<String> tokenSerialLive;
    public final eb.a_2<WebTokenData> tokenSubject = eb.a_2.i();
    public final eb.a_2<SecureMessage> messageSubject = eb.a_2.i();
    public final eb.a_2<ErrorResult> errorSubject = eb.a_2.i();

    public final na.a_2 disposables;

    public SecureMessageViewModel(Application application, Intent intent) {
        super(application);
        this.messageIdLive = new MutableLiveData<>();
        this.tokenSerialLive = new MutableLiveData<>();
        this.disposables = new na.a_2();
        // errorSubject is filtered by CompositeHandler kind 7 before subscription.
        CompositeHandler filter = new CompositeHandler(7);
        k_2 observable = new wa.d_2<>(errorSubject, filter).h(db.a_2.b).e(la.b_2.a());
        qa.a_2.c_2 onSuccess = qa.a_2.c;
        qa.a_2.e onError = qa.a_2.d;
        qa.a_2.b_2 onComplete = qa.a_2.b;
        LambdaObserver disposable = new LambdaObserver<>(onSuccess, onError, onComplete);
        observable.b(disposable);
        // Registered in disposables so onCleared disposes the subscription with the view model.
        disposables.a(disposable);
        // setValue only works on the main thread, so this view model must be built there. Missing
        // extras leave null values.
        messageIdLive.setValue(intent.getStringExtra("messageId"));
        tokenSerialLive.setValue(intent.getStringExtra("TOKEN_SERIAL"));
        // Must come after the setValue calls, since readStoredToken reads tokenSerialLive.
        fetchMessage();
    }

    @Override
    public final void onCleared() {
        disposables.dispose();
    }

    public final void fetchMessage()
    {
        WebTokenData data = readStoredToken();
        new TokenRequest(data).send(new RequestResultConsumer(3, this),
                new RequestFailureConsumer(3, this),
                new TaskConsumer(1, this));
    }

    /**
     * Uses the serial from the intent, which is null when the "TOKEN_SERIAL" extra was missing.
     */
    public final WebTokenData readStoredToken() {
        String tokenSerial = this.tokenSerialLive.getValue();
        return (WebTokenData) (new TokenTransferHandler(this.getApplication().getApplicationContext(), tokenSerial))
                .loadToken().e();
    }
}
