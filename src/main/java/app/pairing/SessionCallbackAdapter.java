package app.pairing;

import addtoken.StorageCallback;

/**
 * Implementation of the {@link SignCallbacks.StringCallback} interface that forwards completion
 * to a {@link SignCallbacks.VoidCallback}, discarding the string result.
 */
public final class SessionCallbackAdapter implements SignCallbacks.StringCallback {

  /** Wrapped token callback instance. */
  public final SignCallbacks.VoidCallback tokenCallback;

  /**
   * Instantiates a new session to token callback adapter instance.
   *
   * @param callback callback to invoke upon performing completion request.
   */
  public SessionCallbackAdapter(final StorageCallback callback) {
    // The StorageCallback is kept only as a VoidCallback, so it never sees the string result.
    tokenCallback = callback;
  }

  @Override
  public void onSuccess(final SignCallbacks signContext, final String result) {
    // Completion is forwarded with a null result, so the wrapped callback must not rely on the
    // string value.
    tokenCallback.onSuccess(signContext, null);
  }
}
