/*
 * Turns one step of a request chain into the next, chosen by selector: some cases build a POST
 * request for a named endpoint from a DTO, and others parse a server ResponseData back into a DTO.
 * Endpoint URLs are baseUrl, basePath and the endpoint name joined with no separator added. Cases
 * 0 and 4 use the static buildRequest with defaultHeaders, cases 3, 6 and 7 use the factory's
 * createRequest, and case 2 hands the DTO to uploadSignRequest.
 */
package app.securechannel;

import app.network.ResponseData;
import app.network.TProRequestFactory;
import io.reactivex.functions.Function;

import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobilesdk.base.ErrorServerResponse;
import com.talronor.security.tpromobilesdk.network.HttpMethod;

public final class RequestMapper implements Function {

    // Chooses which request is built or which response is parsed.
    public final int selector;
    /**
     * Supplies the base URL and path and the request building and parsing calls.
     */
    public final TProRequestFactory service;

    public RequestMapper(TProRequestFactory service, int selector) {
        this.selector = selector;
        this.service = service;
    }

    @Override
    public final Object apply(Object obj) throws ErrorServerResponse {
        // A wrong input type for the chosen case fails with ClassCastException; selectors above 7
        // fall to the default parse case.
        switch (this.selector) {
            case 0:
                TProRequestFactory tProRequestFactory = (TProRequestFactory) this.service;
                TProMobileDTO tProMobileDTO = (TProMobileDTO) obj;
                StringBuilder sb = new StringBuilder();
                sb.append(tProRequestFactory.baseUrl);
                sb.append(tProRequestFactory.basePath);
                sb.append("upload-secure-message-status");
                // SecureMessageClient uses this case to post to upload-secure-message-status;
                // defaultHeaders is static, so no tokens from this factory are passed here.
                return TProRequestFactory.buildRequest(sb.toString(), HttpMethod.POST, tProMobileDTO, TProRequestFactory.defaultHeaders());
            case 1:
                TProRequestFactory tProRequestFactory2 = (TProRequestFactory) this.service;
                ResponseData responseData = (ResponseData) obj;
                // Fails with NullPointerException if the factory is null.
                tProRequestFactory2.getClass();
                // Cases 1, 5 and the default are the same parse step; ErrorServerResponse thrown
                // while parsing fails the chain.
                return TProRequestFactory.parseDto(responseData);
            case 2:
                return ((TProRequestFactory) this.service).uploadSignRequest((TProMobileDTO) obj);
            case 3:
                TProRequestFactory tProRequestFactory3 = (TProRequestFactory) this.service;
                TProMobileDTO tProMobileDTO2 = (TProMobileDTO) obj;
                StringBuilder sb2 = new StringBuilder();
                sb2.append(tProRequestFactory3.baseUrl);
                sb2.append(tProRequestFactory3.basePath);
                sb2.append("get-sign-requests-drafts");
                // Unlike cases 0 and 4, headers here come from the factory instance's
                // createRequest.
                return tProRequestFactory3.createRequest(sb2.toString(), HttpMethod.POST, tProMobileDTO2);
            case 4:
                TProRequestFactory tProRequestFactory4 = (TProRequestFactory) this.service;
                TProMobileDTO tProMobileDTO3 = (TProMobileDTO) obj;
                StringBuilder sb3 = new StringBuilder();
                sb3.append(tProRequestFactory4.baseUrl);
                sb3.append(tProRequestFactory4.basePath);
                sb3.append("finalize-pairing");
                // finalize-pairing is posted with the static default headers, like case 0.
                return TProRequestFactory.buildRequest(sb3.toString(), HttpMethod.POST, tProMobileDTO3, TProRequestFactory.defaultHeaders());
            case 5:
                TProRequestFactory tProRequestFactory5 = (TProRequestFactory) this.service;
                ResponseData responseData2 = (ResponseData) obj;
                tProRequestFactory5.getClass();
                return TProRequestFactory.parseDto(responseData2);
            case 6:
                TProRequestFactory tProRequestFactory6 = (TProRequestFactory) this.service;
                TProMobileDTO tProMobileDTO4 = (TProMobileDTO) obj;
                StringBuilder sb4 = new StringBuilder();
                sb4.append(tProRequestFactory6.baseUrl);
                sb4.append(tProRequestFactory6.basePath);
                sb4.append("unpair");
                // unpair and init-secure-channel in case 7 are both built through createRequest.
                return tProRequestFactory6.createRequest(sb4.toString(), HttpMethod.POST, tProMobileDTO4);
            case 7:
                TProRequestFactory tProRequestFactory7 = (TProRequestFactory) this.service;
                TProMobileDTO tProMobileDTO5 = (TProMobileDTO) obj;
                StringBuilder sb5 = new StringBuilder();
                sb5.append(tProRequestFactory7.baseUrl);
                sb5.append(tProRequestFactory7.basePath);
                sb5.append("init-secure-channel");
                return tProRequestFactory7.createRequest(sb5.toString(), HttpMethod.POST, tProMobileDTO5);
            default:
                TProRequestFactory tProRequestFactory8 = (TProRequestFactory) this.service;
                ResponseData responseData3 = (ResponseData) obj;
                tProRequestFactory8.getClass();
                return TProRequestFactory.parseDto(responseData3);
        }
    }
}
