package app.pairing;

import signing.SigningResult;

/**
 * Custom implementation of the {@link SignCallbacks.StringCallback} interface that starts the
 * sign flow of a {@link WebSignSession}.
 */
public final class KeyReplacementCallback implements SignCallbacks.StringCallback {

  /** Wrapped token callback instance. */
  public final SignCallbacks.StringCallback stringCallback;

  /** Wrapped error handler. */
  public final SignCallbacks.ErrorCallback errorCallback;

  /**
   * Define the data source of the signing operation
   */
  public final SigningResult dataSource;

  /**
   * Reference-typed handler to paired session.
   */
  public final WebSignSession handler;

  /**
   * Instantiates a new key replacement callback instance.
   *
   * @param webSignSession to operate.
   * @param callback callback to invoke upon performing completion request.
   * @param error to operate.
   * @param source of data and result of the signing operation
   */
  public KeyReplacementCallback(final WebSignSession webSignSession,
      final SessionCallbackAdapter callback,
      final SignCallbacks.ErrorCallback error, final SigningResult source) {
    handler = webSignSession;
    // The adapter is kept as a StringCallback, so the sign flow's string result reaches its
    // VoidCallback as null.
    stringCallback = callback;
    errorCallback = error;
    dataSource = source;
  }

  /**
   * The incoming string result is ignored; success only starts the sign flow with the stored
   * source and callbacks.
   */
  @Override
  public void onSuccess(final SignCallbacks signContext, final String result) {
    handler.runSignFlow(dataSource, stringCallback, errorCallback);
  }
}
