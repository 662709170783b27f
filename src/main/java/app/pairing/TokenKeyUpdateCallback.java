package app.pairing;

import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobile.token.WebTokenData;

/**
 * Custom implementation of the {@link SignCallbacks.KeyDataCallback} interface that stores the
 * generated key in a web token.
 */
public final class TokenKeyUpdateCallback implements SignCallbacks.KeyDataCallback {

  /** Wrapped web token instance. */
  public final WebTokenData webToken;

  /** Wrapped listener for this callbacks. */
  public final io.reactivex.CompletableEmitter handler;

  /**
   * Instantiates a new generate key instruction.
   *
   * @param webTokenData to use.
   * @param listener wrapped by this implementation.
   */
  public TokenKeyUpdateCallback(final WebTokenData webTokenData,
      final io.reactivex.CompletableEmitter listener) {
    webToken = webTokenData;
    handler = listener;
  }

  @Override
  public void onSuccess(final SignCallbacks signContext, final KeyData key) {
    // The key is added to the token before the listener is notified, so later steps already see
    // it.
    webToken.addKey(key);
    handler.onComplete();
  }
}
