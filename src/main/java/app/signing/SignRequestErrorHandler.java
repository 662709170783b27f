/*
 * Error consumer for sign view model streams. Kind 0 posts the throwable, which must already be an
 * ErrorResult, to errorLiveData. Other kinds check whether a sign request is loaded, and either
 * push a converted error to errorSubject or first reload that request through the signer.
 */
package app.signing;

import com.talronor.security.tpromobile.operations.ErrorResult;

import app.database.CallbackHandler;
import app.database.ContextualCallback;
import app.fingerprint.ErrorMessages;
import app.signrequest.flow.SignRequestLoadTask;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;

public final class SignRequestErrorHandler implements io.reactivex.rxjava3.functions.Consumer {
   public final int kind;
   public final SignViewModel viewModel;

   public SignRequestErrorHandler(SignViewModel viewModel, int kind) {
      this.kind = kind;
      this.viewModel = viewModel;
   }

   @Override
   public final void accept(Object value) {
      switch (this.kind) {
      case 0: {
         Throwable error = (Throwable) value;
         this.viewModel.errorLiveData.postValue((ErrorResult) error);
         return;
      }
      default: {
         Throwable error = (Throwable) value;
         // Without a current request, ErrorMessages converts the throwable and it is emitted at
         // once.
         if (this.viewModel.signRequestLiveData.getValue() == null) {
            this.viewModel.errorSubject.onNext(ErrorMessages.toErrorResult(error));
         } else {
            // Reports the failure for the current sign request before passing the error on.
            String signId = this.viewModel.signRequestLiveData.getValue().getSignId();
            SignRequestLoadTask operation = new SignRequestLoadTask(this.viewModel.signer, signId);
            CallbackHandler handler = new CallbackHandler(9, operation);
            io.reactivex.rxjava3.core.Single single = new SingleCreate<>(handler);
            io.reactivex.rxjava3.disposables.CompositeDisposable disposables = this.viewModel.disposables;
            // The original error travels with the success callback, while failures of the load
            // itself go to CallbackHandler kind 5.
            ContextualCallback onSuccess = new ContextualCallback(2, this.viewModel, error);
            CallbackHandler onError = new CallbackHandler(5, this.viewModel);
            ConsumerSingleObserver observer = new ConsumerSingleObserver<>(onSuccess, onError);
            single.subscribe(observer);
            // Adding the observer to the view model's composite lets the load be disposed together
            // with the view model's other subscriptions.
            disposables.add(observer);
         }
         return;
      }
      }
   }
}
