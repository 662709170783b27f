/*
 * Builds, on demand, the session's DTO that asks for the sign requests matching a query, so it can
 * be wrapped in a Single and run at subscription.
 */
package app.sign2;

import app.pairing.SignRequestService.SignRequestQuery;

import com.talronor.security.tpromobile.operations.ErrorKeyPairGenerationFailed;

import java.util.concurrent.Callable;

/**
 * Builds the DTO that asks the server for the sign requests matching the query.
 */
public final class SingleZipper implements Callable {
    public final int kind;
    public final SignRequestService service;
    public final SignRequestQuery query;

    public SingleZipper(int kind, SignRequestService service, SignRequestQuery query) {
        this.kind = kind;
        this.service = service;
        this.query = query;
    }

    @Override
    public final Object call() throws ErrorKeyPairGenerationFailed {
        // An ErrorKeyPairGenerationFailed from createPairingDto propagates out of call().
        return service.signRequestApi.createPairingDto(query);
    }
}
