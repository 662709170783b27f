package app.pairing;

import app.network.TProRequest;
import com.talronor.security.tpromobile.model.enums.TokenStatus;
import com.talronor.security.tpromobile.model.webdatatransfer.UploadTokenResponseData;

import app.sign2.StatusRunnable;

import io.reactivex.functions.Function;

/**
 * The type Token upload result mapper.
 */
public final class UploadTokenResultMapper implements Function {

  /**
   * Callable type indicator.
   */
  public final int function;

  /**
   * Reference-typed handler to paired session.
   */
  public final PairingSession owner;

  /**
   * Instantiates a new UploadTokenResultMapper.
   *
   * @param webSignSession State to operate on.
   * @param state to operate on.
   */
  public UploadTokenResultMapper(final PairingSession webSignSession, final int state) {
    function = state;
    owner = webSignSession;
  }

  @Override public Object apply(final Object hash) {
    Object result;
    // Function 0 expects UploadTokenResponseData and wraps its status in a StatusRunnable (kind
    // 1). Any other value expects a TProRequest and sends it through the session. A mismatched
    // input throws ClassCastException.
    switch (function) {
      case 0:
        final UploadTokenResponseData data = (UploadTokenResponseData) hash;
        final TokenStatus status = data.getTokenStatus();
        result = new io.reactivex.internal.operators.completable.CompletableFromAction(new StatusRunnable(1, owner, status));
        break;
      default:
        final TProRequest tokenRequest = (TProRequest) hash;
        result = PairingSession.createSingle(owner, tokenRequest);
        break;
    }
    return result;
  }
}
