/*
 * Drives a pairing exchange as one RxJava chain assembled in start. A first leg begins from a
 * callable given initData and passes its result through request, token and result mappers before
 * an UploadTokenResultMapper turns it into a Completable and a token-status step runs. A second
 * leg reads from the owner's token manager, sends that through the API client and applies the
 * outcome. The constructor leaves owner, callback and apiClient unset, and start reads owner and
 * apiClient while building the chain, so they must be assigned first, as
 * WebSignSession.runPairingOperation does.
 */
package app.pairing;

import app.network.TProRequest;
import app.network.TProRequestFactory;
import app.sign2.ApiCallFunction;
import app.sign2.ActionRunnable;
import app.database.ContextualCallback;
import app.database.CallbackHandler;
import app.keygen.KeyGenerationBuilder;
import app.securechannel.TokenRequestMapper;
import app.signing.SessionCallable;
import app.authorization.TaggedCallback;

import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobile.token.WebTokenData;

import io.reactivex.internal.observers.CallbackCompletableObserver;
import io.reactivex.internal.operators.completable.CompletableAndThenCompletable;
import io.reactivex.internal.operators.single.SingleCreate;
import io.reactivex.internal.operators.single.SingleFlatMap;
import io.reactivex.internal.operators.single.SingleFlatMapCompletable;

import java.util.Objects;

public final class PairingSession {
   public TProMobileDTO initData;
   public KeyGenerationBuilder pairingContext;
   public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
   /**
    * start and getWebToken both dereference owner, so a null owner fails with a
    * NullPointerException.
    */
   public SignCallbacks owner;
   public SignCallbacks.SignCallbackSet callback;
   public TProRequestFactory apiClient;

   @Deprecated
   public PairingSession(TProMobileDTO initData, KeyGenerationBuilder pairingContext) {
      // A null initData fails here with the given message; pairingContext is stored without any
      // check.
      Objects.requireNonNull(initData, "Pairing init data cannot be null");
      this.initData = initData;
      this.pairingContext = pairingContext;
   }

   /**
    * Nothing runs when this returns: SingleCreate invokes the TaggedCallback only when the Single
    * is subscribed.
    */
   public static io.reactivex.Single createSingle(PairingSession session, TProRequest request) {
      TaggedCallback callback = new TaggedCallback(9, session, request);
      return new SingleCreate<>(callback);
   }

   public final void start(SignCallbacks caller, OperationResultCallbacks callbacks) {
      io.reactivex.disposables.CompositeDisposable disposables = this.disposables;
      TProMobileDTO initData = this.initData;
      // The callables and mappers are only constructed here; SingleFromCallable calls
      // ServerRequestTask at subscription, which happens on the io scheduler once this method
      // subscribes.
      ServerRequestTask requestTask = new ServerRequestTask(this, initData, 0);
      io.reactivex.internal.operators.single.SingleFromCallable requestSingle = new io.reactivex.internal.operators.single.SingleFromCallable<>(requestTask);
      ServerRequestMapper requestMapper = new ServerRequestMapper(this, 3);
      SingleFlatMap responseSingle = new SingleFlatMap<>(requestSingle, requestMapper);
      TokenRequestMapper tokenMapper = new TokenRequestMapper(this.apiClient, 6);
      io.reactivex.internal.operators.single.SingleMap tokenSingle = new io.reactivex.internal.operators.single.SingleMap<>(responseSingle, tokenMapper);
      ServerRequestMapper resultMapper = new ServerRequestMapper(this, 0);
      SingleFlatMap resultSingle = new SingleFlatMap<>(tokenSingle, resultMapper);
      PairingResultMapper confirmMapper = new PairingResultMapper(this, 1);
      SingleFlatMap confirmSingle = new SingleFlatMap<>(resultSingle, confirmMapper);
      UploadTokenResultMapper uploadMapper = new UploadTokenResultMapper(this, 0);
      SingleFlatMapCompletable pairingStep = new SingleFlatMapCompletable<>(confirmSingle, uploadMapper);
      TokenStatusTask finishStep = new TokenStatusTask(0, this);
      io.reactivex.internal.operators.completable.CompletableFromCallable finishCompletable = new io.reactivex.internal.operators.completable.CompletableFromCallable(finishStep);
      // andThen subscribes to the TokenStatusTask completable only after pairingStep completes, so
      // a failure in any earlier step skips it and goes straight to the error consumer.
      CompletableAndThenCompletable pairing = new CompletableAndThenCompletable(pairingStep, finishCompletable);
      // The token manager is read from owner while the chain is built, but SessionCallable is only
      // called after the whole first leg has completed.
      PairingSession2 tokenManager = this.owner.getTokenManager();
      SessionCallable tokenCallable = new SessionCallable(2, tokenManager);
      io.reactivex.internal.operators.single.SingleFromCallable tokenCallSingle = new io.reactivex.internal.operators.single.SingleFromCallable<>(tokenCallable);
      app.securechannel.RequestMapper transformMapper = new app.securechannel.RequestMapper(this.apiClient, 4);
      io.reactivex.internal.operators.single.SingleMap transformSingle = new io.reactivex.internal.operators.single.SingleMap<>(tokenCallSingle, transformMapper);
      UploadTokenResultMapper uploadResultMapper = new UploadTokenResultMapper(this, 1);
      SingleFlatMap uploadSingle = new SingleFlatMap<>(transformSingle, uploadResultMapper);
      ApiCallFunction apiMapper = new ApiCallFunction(this.apiClient, 3);
      io.reactivex.internal.operators.single.SingleMap apiSingle = new io.reactivex.internal.operators.single.SingleMap<>(uploadSingle, apiMapper);
      PairingSession2 currentTokenManager = this.owner.getTokenManager();
      CallbackHandler tokenUpdateMapper = new CallbackHandler(29, currentTokenManager);
      io.reactivex.internal.operators.single.SingleMap updatedSingle = new io.reactivex.internal.operators.single.SingleMap<>(apiSingle, tokenUpdateMapper);
      PairingResultMapper finalMapper = new PairingResultMapper(this, 0);
      SingleFlatMapCompletable updateStep = new SingleFlatMapCompletable<>(updatedSingle, finalMapper);
      // subscribeOn moves subscription, and so every callable above, to the io pool; observeOn
      // delivers completion or error to the Android main thread, where the callbacks then run.
      io.reactivex.Completable scheduled = new CompletableAndThenCompletable(pairing, updateStep).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
      ActionRunnable completionAction = new ActionRunnable(1, callbacks, caller);
      ContextualCallback errorConsumer = new ContextualCallback(14, callbacks, caller);
      // CallbackCompletableObserver takes the error consumer first and the completion action
      // second, so these arguments must stay in this order.
      CallbackCompletableObserver observer = new CallbackCompletableObserver(errorConsumer, completionAction);
      scheduled.subscribe(observer);
      // Keeping the observer lets a dispose of the shared CompositeDisposable cancel a pairing
      // still in flight; calling start again adds another observer.
      disposables.add(observer);
   }

   /**
    * Casts whatever the owner's token manager holds, so token data of another type raises a
    * ClassCastException.
    */
   public final WebTokenData getWebToken() {
      return (WebTokenData) this.owner.getTokenManager().getTokenData();
   }
}
