/*
 * Receives a Throwable from a reactive chain, converts it with WebSignSession.toErrorResult, and
 * passes the result together with the session to the error callback.
 */
package app.pairing;

import com.talronor.security.tpromobile.operations.ErrorResult;

import io.reactivex.functions.Consumer;

/**
 * Reports a failed session operation to an error callback.
 */
public final class ErrorConsumer implements Consumer {

  /**
   * Callable type indicator.
   */
  public final int step;

  public final SignCallbacks.ErrorCallback callback;

  public final WebSignSession handler;

  public ErrorConsumer(final WebSignSession pairing,
      final SignCallbacks.ErrorCallback pairingCallbacks, final int state) {
    step = state;
    handler = pairing;
    callback = pairingCallbacks;
  }

  @Override public void accept(final Object o) {
    final ErrorResult result;
    // The cast expects the chain to deliver only Throwables; any other object raises
    // ClassCastException.
    final Throwable throwable = (Throwable) o;
    // Every step value, including unknown ones, is mapped the same way.
    switch(step) {
      case 0:
        result = WebSignSession.toErrorResult(throwable);
        break;
      case 1:
        result = WebSignSession.toErrorResult(throwable);
        break;
      case 2:
      default:
        result = WebSignSession.toErrorResult(throwable);
        break;
    }
    callback.onError(handler, result);
  }
}
