/*
 * Completes a key operation, and kind selects how the outcome is read and which callback receives
 * it. For kinds 0 and 1, source is the typed success callback and callback is an AtomicReference
 * holding the request data. For other kinds, source is a push identifier string and callback is a
 * VoidCallback.
 */
package app.pairing;

import com.talronor.security.tpromobile.model.webdatatransfer.AddKeyRequestData;
import com.talronor.security.tpromobile.model.webdatatransfer.ChangeKeyRequestData;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.functions.Action;

/**
 * Delivers the result of a key change, key addition or identifier update to its callback.
 */
public final class KeyOperationRunnable implements Action {

  public final int kind;

  public final WebSignSession handler;

  public final Object source;

  public final Object callback;

  public KeyOperationRunnable(final WebSignSession pairing,
      final Object callbackReference,
      final Object callback, final int state) {
    kind = state;
    handler = pairing;
    source = callbackReference;
    this.callback = callback;
  }

  @Override
  public void run() {
    switch(kind) {
      case 0:
        // The reference is read at run time, so it must already be filled; only the new key's
        // serial is reported.
        final ChangeKeyRequestData changeData =
            (ChangeKeyRequestData) ((AtomicReference) callback).get();
        ((SignCallbacks.StringCallback) source)
            .onSuccess(handler, changeData.getNewKey().getSerial());
        break;
      case 1:
        final AddKeyRequestData addData =
            (AddKeyRequestData) ((AtomicReference) callback).get();
        ((SignCallbacks.KeyDataCallback) source).onSuccess(handler, addData.getNewKey());
        break;
      default:
        // The identifier is stored on the session's web token before success is reported.
        final String ID = (String) source;
        handler.getWebToken().setPushId(ID);
        ((SignCallbacks.VoidCallback) callback).onSuccess(handler, null);
        break;
    }
  }
}
