/*
 * Adapts a Repository consumer to an RxJava SingleEmitter: every accepted value, whatever the
 * kind, is cast to ServerResponse and emitted as the Single's success.
 */
package app.signing;

import com.talronor.security.tpromobile.model.ServerResponse;

import consumer.Repository;

public final class ServerResponseHandler implements Repository {
   public final int kind;
   public final io.reactivex.rxjava3.core.SingleEmitter callback;

   public ServerResponseHandler(io.reactivex.rxjava3.core.SingleEmitter callback, int kind) {
      this.kind = kind;
      this.callback = callback;
   }

   @Override
   public final void accept(Object value) {
      switch (this.kind) {
      default:
         this.callback.onSuccess((ServerResponse) value);
         return;
      }
   }
}
