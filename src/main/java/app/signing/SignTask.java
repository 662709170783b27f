/*
 * Bundles four unrelated callbacks, each reading owner, target and extra as different types, so an
 * instance only works for the method it was built for. The RxJava 3 subscribe signs the view
 * model's current request. execute stores a transport event and schedules its context inside a
 * critical section. accept turns a throwable into an ErrorResult for a sign error callback, and
 * the RxJava 2 subscribe sends a request through the token manager's web client.
 */
package app.signing;

import com.talronor.security.tpromobile.model.SignRequest;
import com.talronor.security.tpromobile.operations.ErrorKeyNotFound;
import com.talronor.security.tpromobile.operations.SignatureAlgorithm;
import com.talronor.security.tpromobile.operations.authenticate.data.AuthMethod;
import com.talronor.security.tpromobile.operations.generate_key.data.ECKeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobilesdk.network.sign_request.ApiTokenManager;

import java.util.Objects;

import app.authorization.CallbackAdapter;
import signparams.SignParameters;
import consumer.Repository;
import app.sign2.SignRequestService;
import app.network.TProRequest;
import app.callback.ErrorAction;
import operations.ResultListener;
import app.pairing.ProviderHolder;
import app.pairing.SignCallbacks;
import app.pairing.WebSignSession;
import app.securechannel.ErrorForwarder;
import app.sign.ErrorAdapter;
import app.sign.ResponseAdapter;

public final class SignTask implements io.reactivex.rxjava3.core.SingleOnSubscribe, io.reactivex.SingleOnSubscribe, io.reactivex.functions.Consumer, com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection<Object> {
   public final Object owner;
   public final Object target;
   public final Object extra;

   public SignTask(Object owner, Object target, Object extra) {
      this.owner = owner;
      this.target = target;
      this.extra = extra;
   }

   // Signs the current request with the token's EC key and reports the outcome to the emitter.
   @Override
   public final void subscribe(io.reactivex.rxjava3.core.SingleEmitter emitter) {
      SignViewModel viewModel = (SignViewModel) this.owner;
      AuthMethod authMethod = (AuthMethod) this.target;
      Repository callback = (Repository) this.extra;
      SignRequest request = viewModel.signRequestLiveData.getValue();
      SignRequestService signer = viewModel.signer;
      TokenData webToken = viewModel.webToken;
      // The four checks run before any signing, in this order, so the first missing input is named
      // in the NullPointerException message.
      Objects.requireNonNull(request, "Request cannot be null!");
      Objects.requireNonNull(signer, "SignRequestManager cannot be null!");
      Objects.requireNonNull(webToken, "WebToken cannot be null!");
      Objects.requireNonNull(authMethod, "AuthMethod cannot be null!");
      // ServerResponseHandler turns a server response into the emitter's success, and the step
      // consumer built from the view model and repository callback goes to the signer along with
      // the key parameters.
      StepConsumer stepConsumer = new StepConsumer(viewModel, callback, 2);
      ServerResponseHandler responseHandler = new ServerResponseHandler(emitter, 0);
      ErrorConsumer errorConsumer = new ErrorConsumer(emitter, 0);

      try {
         // getKey throws ErrorKeyNotFound when no EC key fits the auth method, and the catch hands
         // it to the same error consumer the signer gets, so a missing key is reported like a
         // signing error instead of escaping subscribe.
         ECKeyData keyData = (ECKeyData) webToken.getKey(KeyParameters.KeyType.EC, authMethod);
         SignParameters parameters = new SignParameters(SignatureAlgorithm.SHA256WithECDSA, keyData);
         signer.sign(request, new ProviderHolder(parameters, stepConsumer), new ResponseAdapter(responseHandler, 0),
               new ErrorAdapter(errorConsumer, 0));
      } catch (ErrorKeyNotFound notFound) {
         errorConsumer.accept(notFound);
      }

   }

   @Override
   public final Object execute() {
      app.transport.scheduling.ContextRescheduler rescheduler = (app.transport.scheduling.ContextRescheduler) this.owner;
      com.google.android.datatransport.runtime.TransportContext context = (com.google.android.datatransport.runtime.TransportContext) this.target;
      com.google.android.datatransport.runtime.EventInternal event = (com.google.android.datatransport.runtime.EventInternal) this.extra;
      // The event is persisted before its context is scheduled, and the critical section yields no
      // value, hence the null.
      rescheduler.store.persist(context, event);
      rescheduler.scheduler.schedule(context, 1);
      return null;
   }

   @Override
   public final void accept(Object value) {
      ErrorAction callback = (SignCallbacks.ErrorCallback) this.target;
      SignCallbacks callbacks = (SignCallbacks) this.extra;
      Throwable error = (Throwable) value;
      // The throwable is mapped through WebSignSession before the error callback sees it, together
      // with the callbacks object.
      callback.onError(callbacks, WebSignSession.toErrorResult(error));
   }

   @Override
   public final void subscribe(io.reactivex.SingleEmitter emitter) {
      ApiTokenManager manager = (ApiTokenManager) this.owner;
      TProRequest request = (TProRequest) this.target;
      ResultListener callback = (ResultListener) this.extra;
      // Both error slots forward to the emitter, while a response goes through CallbackAdapter
      // kind 8 with the manager and the result listener.
      manager.webClient.send(request, new CallbackAdapter(8, manager, callback), new ErrorForwarder(emitter, 1),
            new ErrorForwarder(emitter, 1));
   }
}
