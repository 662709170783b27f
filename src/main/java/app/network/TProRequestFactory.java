/*
 * Builds authorized JSON requests to a server API, and checks and parses its replies.
 * createRequest pairs authHeaders, which needs a non-empty access token from ApiTokens, with
 * buildRequest, which serializes an optional DTO to UTF-8 JSON. parseDto first requires a 2xx
 * status and then decodes the body back into a TProMobileDTO.
 */
package app.network;

import com.talronor.security.tpromobile.converter.TproMobileGsonData;
import com.talronor.security.tpromobile.converter.gson.GsonFactory;
import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobile.token.ApiTokens;
import com.talronor.security.tpromobilesdk.base.ErrorEmptyAuthorizationHeader;
import com.talronor.security.tpromobilesdk.base.ErrorServerResponse;
import com.talronor.security.tpromobilesdk.network.HttpMethod;
import com.google.gson.JsonParseException;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public final class TProRequestFactory {
    public String baseUrl;
    public ApiTokens tokens;
    public String basePath;

    public TProRequestFactory(String baseUrl, ApiTokens tokens) {
        this.baseUrl = baseUrl;
        this.tokens = Objects.requireNonNull(tokens, "Api tokens cannot be null");
        // It starts with a slash and is appended to baseUrl with no separator check, so a baseUrl
        // ending in a slash gives a double slash.
        basePath = "/tpro-mobile-server/api/v1.0/tpro/";
    }

    public static List authorizationValues(String accessToken) {
        // A null or empty token throws ErrorEmptyAuthorizationHeader, so no request is built
        // without credentials.
        if (accessToken == null || accessToken.isEmpty()) {
            throw new ErrorEmptyAuthorizationHeader();
        }
        // Example: abc gives [Bearer abc], while Bearer abc is kept as is rather than prefixed
        // twice.
        if (accessToken.startsWith("Bearer ")) {
            return Collections.singletonList(accessToken);
        }
        return Collections.singletonList("Bearer " + accessToken);
    }

    public static TProMobileDTO parseDto(ResponseData response) throws ErrorServerResponse {
        checkSuccess(response);
        byte[] body = response.getBody();
        TproMobileGsonData dto;
        try {
            dto = GsonFactory.create(false)
                    .fromJson(TProMobileDTO.class, new String(body, StandardCharsets.UTF_8));
        } catch (JsonParseException e) {
            throw new IllegalArgumentException("Incorrect TPro mobile DTO format", e);
        }
        return (TProMobileDTO) dto;
    }

    public static SimpleRequest buildRequest(String url,
                                             HttpMethod method,
                                             TProMobileDTO dto,
                                             HashMap<String, List<String>> headers) {
        SimpleRequest request = new SimpleRequest(url, method);
        request.headers = headers;
        // With a null dto the body stays null and no request body is sent.
        if (dto != null) {
            String bodyStr = GsonFactory.create(false).toJson(dto);
            request.body = bodyStr.getBytes(StandardCharsets.UTF_8);
        }
        return request;
    }

    public static HashMap<String, List<String>> defaultHeaders() {
        HashMap<String, List<String>> headers = new HashMap<>();
        // Same accept and Content-Type entries as authHeaders, without Authorization; keys keep
        // the case written here.
        headers.put("accept", Collections.singletonList("application/json"));
        headers.put("Content-Type", Collections.singletonList("application/json"));
        return headers;
    }

    public static void checkSuccess(ResponseData response) throws ErrorServerResponse {
        int statusCode = response.getStatusCode();
        // Accepts 200 through 299: 204 passes, while 304 and 500 throw ErrorServerResponse
        // carrying the whole response.
        if (statusCode < 200 || statusCode >= 300) {
            throw new ErrorServerResponse(response);
        }
    }

    public final SimpleRequest createRequest(String url, HttpMethod method, TProMobileDTO dto) {
        return buildRequest(url, method, dto, authHeaders());
    }

    public final HashMap<String, List<String>> authHeaders() {
        HashMap<String, List<String>> headers = new HashMap<>();
        headers.put("Authorization", authorizationValues(tokens.getAccessToken()));
        headers.put("accept", Collections.singletonList("application/json"));
        headers.put("Content-Type", Collections.singletonList("application/json"));
        return headers;
    }

    public final SimpleRequest uploadSignRequest(TProMobileDTO dto) {
        // A POST carrying the DTO to the upload-sign-result endpoint with the authorization
        // headers.
        return createRequest(baseUrl + basePath + "upload-sign-result", HttpMethod.POST, dto);
    }

}
