/*
 * Builds token and secure message requests from DTOs, or parses server responses back into DTOs,
 * with the selector choosing the step. Endpoint URLs are baseUrl, basePath and the endpoint name
 * joined with no separator. Cases 0, 1, 3 and 8 build requests. Cases 2, 4 through 7 and the
 * default all run the same parseDto step.
 */
package app.securechannel;

import app.network.ResponseData;
import app.network.TProRequestFactory;
import io.reactivex.functions.Function;

import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobilesdk.base.ErrorServerResponse;
import com.talronor.security.tpromobilesdk.network.HttpMethod;

import java.util.Collections;
import java.util.HashMap;

public final class TokenRequestMapper implements Function {

    // Chooses which request is built or which response is parsed.
    public final int selector;
    /**
     * Provides the base URL, path, access tokens and request helpers.
     */
    public final TProRequestFactory service;

    public TokenRequestMapper(TProRequestFactory service, int selector) {
        this.selector = selector;
        this.service = service;
    }

    @Override
    public final Object apply(Object obj) throws ErrorServerResponse {
        // A wrong input type for the chosen case fails with ClassCastException; any selector above
        // 8 parses a response.
        switch (this.selector) {
            case 0:
                TProRequestFactory tProRequestFactory = (TProRequestFactory) this.service;
                TProMobileDTO tProMobileDTO = (TProMobileDTO) obj;
                StringBuilder sb = new StringBuilder();
                sb.append(tProRequestFactory.baseUrl);
                sb.append(tProRequestFactory.basePath);
                sb.append("get-secure-message");
                // get-secure-message is sent with the factory's auth headers, unlike
                // generate-api-tokens in case 3.
                return TProRequestFactory.buildRequest(sb.toString(), HttpMethod.POST, tProMobileDTO, tProRequestFactory.authHeaders());
            case 1:
                TProRequestFactory tProRequestFactory2 = (TProRequestFactory) this.service;
                TProMobileDTO tProMobileDTO2 = (TProMobileDTO) obj;
                StringBuilder sb2 = new StringBuilder();
                sb2.append(tProRequestFactory2.baseUrl);
                sb2.append(tProRequestFactory2.basePath);
                sb2.append("refresh-api-tokens");
                String sb3 = sb2.toString();
                HttpMethod httpMethod = HttpMethod.POST;
                // refresh-api-tokens gets a hand-built header map instead of authHeaders: an
                // Authorization value made from the current access token, plus JSON accept and
                // Content-Type, with each value a one-element list.
                HashMap hashMap = new HashMap();
                // The access token is read when apply runs, not when the mapper is built.
                hashMap.put("Authorization", TProRequestFactory.authorizationValues(tProRequestFactory2.tokens.getAccessToken()));
                hashMap.put("accept", Collections.singletonList("application/json"));
                hashMap.put("Content-Type", Collections.singletonList("application/json"));
                return TProRequestFactory.buildRequest(sb3, httpMethod, tProMobileDTO2, hashMap);
            case 2:
                TProRequestFactory tProRequestFactory3 = (TProRequestFactory) this.service;
                ResponseData responseData = (ResponseData) obj;
                // Fails with NullPointerException if the factory is null.
                tProRequestFactory3.getClass();
                // ErrorServerResponse thrown while parsing fails the chain; cases 4 to 7 and the
                // default repeat this step.
                return TProRequestFactory.parseDto(responseData);
            case 3:
                TProRequestFactory tProRequestFactory4 = (TProRequestFactory) this.service;
                TProMobileDTO tProMobileDTO3 = (TProMobileDTO) obj;
                StringBuilder sb4 = new StringBuilder();
                sb4.append(tProRequestFactory4.baseUrl);
                sb4.append(tProRequestFactory4.basePath);
                sb4.append("generate-api-tokens");
                // generate-api-tokens uses only the static default headers, with nothing from this
                // factory's tokens.
                return TProRequestFactory.buildRequest(sb4.toString(), HttpMethod.POST, tProMobileDTO3, TProRequestFactory.defaultHeaders());
            case 4:
                TProRequestFactory tProRequestFactory5 = (TProRequestFactory) this.service;
                ResponseData responseData2 = (ResponseData) obj;
                tProRequestFactory5.getClass();
                return TProRequestFactory.parseDto(responseData2);
            case 5:
                TProRequestFactory tProRequestFactory6 = (TProRequestFactory) this.service;
                ResponseData responseData3 = (ResponseData) obj;
                tProRequestFactory6.getClass();
                return TProRequestFactory.parseDto(responseData3);
            case 6:
                TProRequestFactory tProRequestFactory7 = (TProRequestFactory) this.service;
                ResponseData responseData4 = (ResponseData) obj;
                tProRequestFactory7.getClass();
                return TProRequestFactory.parseDto(responseData4);
            case 7:
                TProRequestFactory tProRequestFactory8 = (TProRequestFactory) this.service;
                ResponseData responseData5 = (ResponseData) obj;
                tProRequestFactory8.getClass();
                return TProRequestFactory.parseDto(responseData5);
            case 8:
                TProRequestFactory tProRequestFactory9 = (TProRequestFactory) this.service;
                TProMobileDTO tProMobileDTO4 = (TProMobileDTO) obj;
                StringBuilder sb5 = new StringBuilder();
                sb5.append(tProRequestFactory9.baseUrl);
                sb5.append(tProRequestFactory9.basePath);
                sb5.append("update-token-push-id");
                // update-token-push-id is the only request here sent with PUT; the others use
                // POST.
                return tProRequestFactory9.createRequest(sb5.toString(), HttpMethod.PUT, tProMobileDTO4);
            default:
                TProRequestFactory tProRequestFactory10 = (TProRequestFactory) this.service;
                ResponseData responseData6 = (ResponseData) obj;
                tProRequestFactory10.getClass();
                return TProRequestFactory.parseDto(responseData6);
        }
    }
}
