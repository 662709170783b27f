package callback;

import api.ServiceApi;

/** A remote call: runs on the connected client and reports to the result holder it is given. */
public interface TransactionCallback {
    void execute(ServiceApi.TransactionRequest request, Object result);
}
