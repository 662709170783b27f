package app.pairing;

import app.network.TProRequestFactory;
import com.talronor.security.tpromobile.model.enums.TokenStatus;
import com.talronor.security.tpromobile.model.webdatatransfer.TokenStatusRequestData;
import com.talronor.security.tpromobile.operations.ErrorKeyPairGenerationFailed;
import com.talronor.security.tpromobilesdk.network.HttpMethod;

import java.util.concurrent.Callable;

/**
 * Multi-purpose callable for token status checks and server requests.
 */
public final class TokenStatusTask implements Callable {

  /** Callable type indicator. */
  public final int kind;

  /** Captured reference. */
  public final Object data;

  /**
   * Instantiates a new TokenStatusTask.
   *
   * @param casted to operate on.
   * @param state is a type identifier
   */
  public TokenStatusTask(final int state, final Object casted) {
    // The type of data depends on kind: 0 PairingSession, 1 TProRequestFactory, any other
    // WebSignSession; a mismatch throws ClassCastException in call().
    kind = state;
    data = casted;
  }

  @Override
  public Object call() throws ErrorKeyPairGenerationFailed {
    Object result;
    switch(kind) {
      case 0:
        result = checkToken();
        break;
      case 1:
        result = generateRequest();
        break;
      case 2:
      default:
        result = generateKey();
        break;
    }
    return result;
  }

  /**
   * Verifies that the server is not waiting for certificate generation.
   *
   * @return an already completed source.
   * @throws IllegalStateException if the server is expecting certificate generation.
   */
  private Object checkToken() {
    final PairingSession pairing = (PairingSession) data;
    // A token waiting for a CSR fails the source with an exception, since this path cannot go on
    // without a CSR builder.
    if (pairing.getWebToken().getStatus().equals(TokenStatus.WAITING_FOR_CSR)) {
        throw new IllegalStateException("Server is expecting certificate generation. "
            + "Please provide generate CSR builder.");
    }

    // Token status checked, there is no need to perform any
    // server sided actions.
   return io.reactivex.internal.operators.completable.CompletableEmpty.INSTANCE;
  }

  /**
   * Passes a token status request for the session's web token to the session.
   *
   * @return the result of the session call.
   * @throws ErrorKeyPairGenerationFailed the error key pair generation failed
   */
  private Object generateKey() throws ErrorKeyPairGenerationFailed {
    final WebSignSession pairing = (WebSignSession) data;
    // The status request carries only the token serial.
    final TokenStatusRequestData statusData = new TokenStatusRequestData(
            pairing.getWebToken().getSerial());
    return pairing.generateKeyDto(statusData);

  }

  /**
   * Build the get versions info request.
   *
   * @return the t pro mobile request
   * @throws ErrorKeyPairGenerationFailed the error key pair generation failed
   */
  private Object generateRequest()
      throws ErrorKeyPairGenerationFailed {
    final TProRequestFactory factory = (TProRequestFactory) data;
    // Prepare the concrete path for the get versions request.
    final StringBuilder sb = new StringBuilder();
    // The parts are joined without separators, so baseUrl and basePath must supply them; for
    // example, "base/" + "api/" gives "base/api/get-versions-info".
    sb.append(factory.baseUrl);
    sb.append(factory.basePath);
    sb.append("get-versions-info");
    // GET request with no body and the default headers.
    return TProRequestFactory
            .buildRequest(sb.toString(), HttpMethod.GET, null, TProRequestFactory.defaultHeaders());
  }
}
