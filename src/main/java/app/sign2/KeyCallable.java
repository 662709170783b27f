/*
 * A Callable that produces one value on demand, chosen by kind. Kind 0 fetches a pairing DTO for a
 * String from the service's sign request API. Any other kind builds a PUT request to the
 * upload-keys endpoint for a TProMobileDTO, using the session's API client and the default
 * headers. Nothing is fetched or built until call runs.
 */
package app.sign2;

import app.network.TProRequestFactory;
import app.pairing.PairingSession;

import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobile.operations.ErrorKeyPairGenerationFailed;
import com.talronor.security.tpromobilesdk.network.HttpMethod;

import java.io.Serializable;
import java.util.concurrent.Callable;

public final class KeyCallable implements Callable {
    public final int kind;

    public final Object first;
    /**
     * Typed Serializable so it can hold either the String used by kind 0 or the DTO used by other
     * kinds.
     */
    public final Serializable second;

    public KeyCallable(Object first, Serializable second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object call() throws ErrorKeyPairGenerationFailed {
        switch (kind) {
            case 0:
                return ((SignRequestService)first).signRequestApi.getPairingDto((String)second);
            default:
                {
                    PairingSession session = (PairingSession)first;
                    TProMobileDTO dto = (TProMobileDTO)second;
                    // The session's client supplies only baseUrl and basePath; the request itself
                    // is built by the static buildRequest.
                    TProRequestFactory requestFactory = session.apiClient;
                    return TProRequestFactory.buildRequest(android.support.v4.media.a_2.e(new StringBuilder().append(requestFactory.baseUrl), requestFactory.basePath, "upload-keys"),
                        HttpMethod.PUT, dto, TProRequestFactory.defaultHeaders());
                }
        }
    }
}
