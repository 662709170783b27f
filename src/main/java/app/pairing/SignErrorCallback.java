package app.pairing;

import app.pairing.SignRequestService.SignRequestCallback;
import app.sign.SignOperation;

import com.talronor.security.tpromobile.operations.ErrorResult;

/**
 * Passes a sign error on to callback with the session as source.
 */
public final class SignErrorCallback implements SignOperation.ErrorCallback {
   public final TokenSignSession session;
   public final SignRequestService.SignRequestCallback callback;

   public SignErrorCallback(TokenSignSession session, SignRequestCallback callback) {
      this.session = session;
      this.callback = callback;
   }

   @Override
   public final void onError(SignOperation operation, ErrorResult result) {
      TokenSignSession session = this.session;
      // The ErrorResult goes through unchanged and the operation is dropped. The constructor
      // accepts only a SignRequestCallback, so the cast holds.
      SignRequestService.SignRequestCallback callback = this.callback;
      callback.onError(session, result);
   }
}
