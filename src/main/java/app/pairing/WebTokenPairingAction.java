package app.pairing;

import app.core.ResultLayoutBinding;
import com.talronor.security.tpromobile.base.MultiCallback;
import com.talronor.security.tpromobile.operations.authenticate.data.FingerprintAuthMethod;
import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyParameters;
import com.talronor.security.tpromobile.token.WebTokenData;

/**
 * Completable source that generates a fingerprint protected OTP key for a web token.
 */
public final class WebTokenPairingAction implements io.reactivex.CompletableSource {

  /**
   * Wrapped handler to paired session.
   */
  public final WebSignSession handler;

  /**
   * Wrapped request parameters.
   */
  public final ResultLayoutBinding binding;

  /**
   * Wrapped token object.
   */
  public final WebTokenData webToken;

  /**
   * Instantiates a new WebTokenPairingAction.
   *
   * @param webSignSession to operate.
   * @param resultLayout to operate.
   * @param token to operate
   */
  public WebTokenPairingAction(final WebSignSession webSignSession,
      final ResultLayoutBinding resultLayout, final WebTokenData token) {
    handler = webSignSession;
    binding = resultLayout;
    webToken = token;
  }

  /**
   * Called on subscription; the emitter is handed to both callbacks, which end the completable.
   */
  @Override
  public void subscribe(final io.reactivex.CompletableObserver emitter) {
    // OTP key parameters using the fingerprint authentication method.
    final OtpKeyParameters key = new OtpKeyParameters(new FingerprintAuthMethod());
    // The key parameters are set on the shared binding before the request, because the session
    // reads them from the binding.
    binding.keyParameters = key;
    // Run the key generation operation.
    handler.performSignRequest(binding,
        new KeyDataConsumer(webToken, emitter), new MultiCallback(2, emitter));
  }
}
