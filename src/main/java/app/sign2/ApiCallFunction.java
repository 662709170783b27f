/*
 * An Rx Function that maps a value to a request or a parsed result, chosen by kind. Kind 0
 * delegates to uploadSignRequest, and kinds 2 and 3 parse a ResponseData into a DTO. The other
 * kinds build requests for fixed endpoint names from the client's baseUrl and basePath. Kinds 1
 * and 4 use the client's createRequest; kind 5 and above call the static buildRequest with
 * explicit headers.
 */
package app.sign2;

import app.network.ResponseData;
import app.network.TProRequestFactory;

import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobilesdk.base.ErrorServerResponse;
import com.talronor.security.tpromobilesdk.network.HttpMethod;

public final class ApiCallFunction implements io.reactivex.functions.Function {
    public final int kind;

    public final TProRequestFactory client;

    public ApiCallFunction(TProRequestFactory client, int kind) {
        this.kind = kind;
        this.client = client;
    }

    @Override
    public final Object apply(Object value) throws ErrorServerResponse {
        switch (kind) {
            case 0:
                return client.uploadSignRequest((TProMobileDTO)value);
            case 1:
                return client.createRequest(android.support.v4.media.a_2.e(new StringBuilder().append(client.baseUrl), client.basePath, "get-sign-request"),
                    HttpMethod.POST, (TProMobileDTO)value);
            case 2:
                // Kinds 2 and 3 run identical code; value must be a ResponseData here, while every
                // other kind expects a TProMobileDTO.
                return TProRequestFactory.parseDto((ResponseData)value);
            case 3:
                return TProRequestFactory.parseDto((ResponseData)value);
            case 4:
                // change-key is the only endpoint here sent with PUT; the others use POST.
                return client.createRequest(android.support.v4.media.a_2.e(new StringBuilder().append(client.baseUrl), client.basePath, "change-key"),
                    HttpMethod.PUT, (TProMobileDTO)value);
            case 5:
                // add-key carries the client's auth headers, whereas get-token-status below uses
                // the default headers.
                return TProRequestFactory.buildRequest(android.support.v4.media.a_2.e(new StringBuilder().append(client.baseUrl), client.basePath, "add-key"),
                    HttpMethod.POST, (TProMobileDTO)value, client.authHeaders());
            // Reached by any kind above 5.
            default:
                return TProRequestFactory.buildRequest(android.support.v4.media.a_2.e(new StringBuilder().append(client.baseUrl), client.basePath,
                    "get-token-status"), HttpMethod.POST, (TProMobileDTO)value, TProRequestFactory.defaultHeaders());
        }
    }
}
