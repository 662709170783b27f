package app.pairing;

import app.network.TProRequestFactory;
import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobilesdk.network.HttpMethod;

import java.util.concurrent.Callable;

/**
 * Builds the key generation strategy or certificate generation request of a pairing session.
 *
 */
public final class ServerRequestTask implements Callable {

  /**
   * Callable type indicator.
   */
  public final int source;

  /**
   * Reference-typed handler to paired session.
   */
  public final PairingSession owner;

  /**
   * Captured reference.
   */
  public final TProMobileDTO dto;

  /**
   * Instantiates a new ServerRequestTask with reference to the paired session.
   *
   * @param webSignSession to operate on.
   * @param request concrete request to process.
   * @param state capture mode.
   */
  public ServerRequestTask(final PairingSession webSignSession,
      final TProMobileDTO request, final int state) {
    source = state;
    owner = webSignSession;
    dto = request;
  }

  @Override public Object call() throws ErrorResult {
    Object result;
    // Source 1 and any other value post the captured DTO unchanged.
    switch (source) {
      case 0: {
        // The pairing token processes the pairing response first, and its returned DTO, not the
        // captured one, becomes the request body; the pairing token must be present.
        final TProMobileDTO request =
            owner.owner.getTokenManager().processPairingResponse(dto);
        final TProRequestFactory factory = owner.apiClient;
        // The path is joined without separators, so baseUrl and basePath must end with them.
        result = TProRequestFactory.buildRequest(new StringBuilder().append(factory.baseUrl)
                .append(factory.basePath).append("keys-generation-strategy").toString(),
            HttpMethod.POST, request, TProRequestFactory.defaultHeaders());
        break;
      }
      case 1:
      default: {
        final TProRequestFactory factory = owner.apiClient;
        result = TProRequestFactory.buildRequest(new StringBuilder().append(factory.baseUrl)
                .append(factory.basePath).append("generate-certificates").toString(),
            HttpMethod.POST, dto, TProRequestFactory.defaultHeaders());
        break;
      }
    }

    return result;
  }
}
