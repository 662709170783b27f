package app.pairing;

import app.authorization.CallbackAdapter;
import app.network.TProRequest;
import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;

import io.reactivex.internal.operators.single.SingleCreate;

import io.reactivex.functions.Function;

/**
 * Multi-purpose mapper and subscription hook applicable for {@link PairingSession}.
 *
 */
public final class ServerRequestMapper implements Function {

  /** Callable type indicator. */
  public final int function;

  /** Referenced data source object. */
  public final PairingSession hash;

  /**
   * Instantiates a new ServerRequestMapper.
   *
   * @param webSignSession to operate over.
   * @param state Task state.
   */
  public ServerRequestMapper(final PairingSession webSignSession, final int state) {
    function = state;
    hash = webSignSession;
  }

  @Override
  public Object apply(final Object input) {
    Object result;
    switch(function) {
      // Function 0 wraps the DTO in a new SingleSubscription (kind 10); any other value sends a
      // TProRequest through the session.
      case 0:
        final TProMobileDTO request = (TProMobileDTO) input;
        result = new SingleCreate<>(new CallbackAdapter(10, hash, request));
        break;
      default:
        final TProRequest tokenRequest = (TProRequest) input;
        result = PairingSession.createSingle(hash, tokenRequest);
        break;
    }
    return result;
  }
}
