/*
 * Serves the sign view model as both a Function and a Consumer. apply maps a SignRequestDraft to a
 * Single backed by a SignRequestFetchTask on the view model's signer, and accept posts a
 * throwable, cast to ErrorResult, to errorLiveData.
 */
package app.signing;

import com.talronor.security.tpromobile.model.SignRequestDraft;
import com.talronor.security.tpromobile.operations.ErrorResult;

import app.database.CallbackHandler;
import app.signrequest.flow.SignRequestFetchTask;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;

public final class SignRequestHandler implements io.reactivex.rxjava3.functions.Function, io.reactivex.rxjava3.functions.Consumer {
   public final SignViewModel viewModel;

   public SignRequestHandler(SignViewModel viewModel) {
      this.viewModel = viewModel;
   }

   @Override
   public final void accept(Object value) {
      Throwable error = (Throwable) value;
      this.viewModel.errorLiveData.postValue((ErrorResult) error);
   }

   @Override
   public final Object apply(Object value) {
      SignRequestDraft draft = (SignRequestDraft) value;
      SignRequestFetchTask operation = new SignRequestFetchTask(draft, this.viewModel.signer);
      CallbackHandler handler = new CallbackHandler(8, operation);
      // SingleCreate runs the handler only on subscription, so no fetch starts until the returned
      // Single is subscribed.
      return new SingleCreate<>(handler);
   }
}
