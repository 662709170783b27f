package signing;

import api.ServiceApi;
import remote.SignRequest;

/** The client of the sign service: a connected client that remote calls run on. */
public interface SignClient extends SignRequest, ServiceApi.TransactionRequest {
}
