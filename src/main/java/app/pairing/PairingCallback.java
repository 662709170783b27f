/*
 * Adapts token-manager pairing callbacks to an RxJava SingleEmitter. An ErrorResult goes to the
 * emitter's onError and a DTO goes to its onSuccess. A cancel leaves the emitter untouched and is
 * reported to the owning PairingSession's callback set, with the session's owner as source and
 * null in place of the KeyData.
 */
package app.pairing;

import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;

public final class PairingCallback implements PairingSession2.PairingCallbacks {
   public final io.reactivex.SingleEmitter observer;
   public final PairingSession session;

   public PairingCallback(PairingSession session, io.reactivex.SingleEmitter observer) {
      this.session = session;
      this.observer = observer;
   }

   @Override
   public final void onError(PairingSession2 tokenManager, ErrorResult result) {
      this.observer.onError(result);
   }

   @Override
   public final void onSuccess(PairingSession2 tokenManager, TProMobileDTO dto) {
      this.observer.onSuccess(dto);
   }

   @Override
   public final void onCancel(PairingSession2 tokenManager, KeyData data) {
      PairingSession session = this.session;
      session.callback.onCancel(session.owner, null);
   }
}
