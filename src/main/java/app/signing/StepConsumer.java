/*
 * Consumer whose behaviour is picked by kind. Kinds 0 and 1 start RxJava Singles that load or
 * fetch a sign request for a SignViewModel and deliver it to the shared sign request LiveData.
 * Each subscription is tracked in the view model's CompositeDisposable. Kinds 2, 3 and the default
 * store the accepted AuthCallbackHandler on the owner view model and then hand it on to the
 * payload consumer. Owner and payload types differ per kind, so a mismatched kind throws
 * ClassCastException.
 */
package app.signing;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import auth.AuthCallbackHandler;
import consumer.Repository;
import app.database.CallbackHandler;
import app.signrequest.flow.SignRequestFetchTask;
import app.signrequest.flow.SignRequestLoadTask;
import app.viewmodel.TokenViewModel;

import com.talronor.security.tpromobile.CallbackAdapter;
import com.talronor.security.tpromobile.model.SignRequest;
import com.talronor.security.tpromobile.model.SignRequestDraft;

import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap;

public final class StepConsumer implements Repository {
    public final int kind;
    public final AndroidViewModel owner;
    public final Object payload;

    public StepConsumer(AndroidViewModel owner, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void accept(final Object obj) {
        switch (this.kind) {
            case 0:
                SignViewModel signViewModel = (SignViewModel) this.owner;
                // For kind 0 the payload is the request ID string, and the accepted value is
                // ignored.
                String requestId = (String) this.payload;
                io.reactivex.rxjava3.disposables.CompositeDisposable disposables = signViewModel.disposables;
                SignRequestLoadTask fetchTask = new SignRequestLoadTask(signViewModel.signer, requestId);
                CallbackHandler onSubscribe = new CallbackHandler(9, fetchTask);
                // SingleCreate defers the load until subscribe. The CallbackHandler wraps the load
                // task as the emitter source.
                SingleCreate create = new SingleCreate<>(onSubscribe);
                SignRequestHandler signRequestHandler = new SignRequestHandler(signViewModel);
                // SingleFlatMap passes the loaded value to SignRequestHandler and subscribes to
                // the Single it returns, so the delivered value comes from that handler.
                io.reactivex.rxjava3.core.Single single = new SingleFlatMap<>(create, signRequestHandler);
                MutableLiveData<SignRequest> signRequestLiveData = signViewModel.signRequestLiveData;
                CallbackHandler onSuccess = new CallbackHandler(3, signRequestLiveData);
                SignRequestErrorHandler errorHandler = new SignRequestErrorHandler(signViewModel, 0);
                // Success goes to a handler built around the shared LiveData, and errors go to
                // SignRequestErrorHandler. No scheduler is set here, so the chain starts on the
                // thread that calls subscribe.
                ConsumerSingleObserver observer = new ConsumerSingleObserver<>(onSuccess, errorHandler);
                single.subscribe(observer);
                // Adding the observer to the view model's disposables lets clearing them cancel a
                // request still in flight.
                disposables.add(observer);
                return;
            case 1:
                SignViewModel signViewModel2 = (SignViewModel) this.owner;
                // For kind 1 the payload is a draft, which is passed to the fetch task together
                // with the view model's signer.
                SignRequestDraft signRequestDraft = (SignRequestDraft) this.payload;
                io.reactivex.rxjava3.disposables.CompositeDisposable disposables2 = signViewModel2.disposables;
                SignRequestFetchTask draftTask = new SignRequestFetchTask(signRequestDraft, signViewModel2.signer);
                CallbackHandler onSubscribe2 = new CallbackHandler(8, draftTask);
                io.reactivex.rxjava3.core.Single single2 = new SingleCreate<>(onSubscribe2);
                MutableLiveData<SignRequest> signRequestLiveData2 = signViewModel2.signRequestLiveData;
                CallbackAdapter onSuccess2 = new CallbackAdapter(3, signRequestLiveData2);
                SignRequestHandler signRequestHandler2 = new SignRequestHandler(signViewModel2);
                // Here SignRequestHandler is the error callback, unlike kind 0, where it maps the
                // success value.
                ConsumerSingleObserver observer2 = new ConsumerSingleObserver<>(onSuccess2, signRequestHandler2);
                single2.subscribe(observer2);
                disposables2.add(observer2);
                return;
            case 2:
                SignViewModel signViewModel3 = (SignViewModel) this.owner;
                // The handler is stored on the view model before it is forwarded, so other code
                // can reach it through that field afterwards.
                signViewModel3.signResult = (AuthCallbackHandler) obj;
                ((Repository) this.payload).accept(signViewModel3.signResult);
                break;
            case 3:
                TokenViewModel tokenViewModel = (TokenViewModel) this.owner;
                tokenViewModel.authState = (AuthCallbackHandler) obj;
                ((Repository) this.payload).accept(tokenViewModel.authState);
                break;
            // Covers kind 4 and any other value. The owner here is app.ixbetec.TokenViewModel, a
            // different class from the one in case 3.
            default:
                // This does the same store-then-forward step as case 3, but on the callback field
                // of this class.
                app.ixbetec.TokenViewModel tokenViewModel2 = (app.ixbetec.TokenViewModel) this.owner;
                tokenViewModel2.callback = (AuthCallbackHandler) obj;
                ((Repository) this.payload).accept(tokenViewModel2.callback);
                break;
        }
    }
}
