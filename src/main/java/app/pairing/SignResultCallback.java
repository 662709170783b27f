/*
 * Turns a finished sign operation into a server reply. The SignResult and the stored request id go
 * to the session's submitSignResult, and the DTO it returns is reported as success. Any exception
 * from that submission reaches the callback as an ErrorUnknownError, and the operation argument is
 * not used.
 */
package app.pairing;

import app.pairing.SignRequestService.SignRequestCallback;
import app.sign.SignOperation;

import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobile.operations.ErrorUnknownError;
import com.talronor.security.tpromobile.operations.sign.data.SignResult;

public final class SignResultCallback implements SignOperation.ResultCallback {
   public final TokenSignSession session;
   public final String requestId;
   public final SignRequestService.SignRequestCallback callback;

   public SignResultCallback(TokenSignSession session, String requestId, SignRequestCallback callback) {
      this.session = session;
      this.requestId = requestId;
      // The constructor accepts only a SignRequestCallback, so the casts in onSignResult always hold.
      this.callback = callback;
   }

   @Override
   public final void onSuccess(SignOperation operation, SignResult result) {
      TokenSignSession session = this.session;
      String requestId = this.requestId;
      SignRequestService.SignRequestCallback callback = this.callback;

      // Because the callback's own onSuccess call sits inside the try, an exception it throws is
      // also caught and reported through onError.
      try {
         TProMobileDTO dto = session.submitSignResult(requestId, result);
         callback.onSuccess(session, dto);
      } catch (Exception e) {
         ErrorUnknownError error = new ErrorUnknownError(e);
         callback.onError(session, error);
      }
   }
}
