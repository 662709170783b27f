/*
 * Mutable TProRequest whose url and method must be non-null at construction. Its headers and body
 * are public fields assigned afterwards, as TProRequestFactory.buildRequest does.
 */
package app.network;

import com.talronor.security.tpromobilesdk.network.HttpMethod;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class SimpleRequest implements TProRequest {
    public HttpMethod method = HttpMethod.GET;
    public String url;
    /**
     * The default empty map cannot be modified, so headers are set by replacing the field.
     */
    public Map<String, List<String>> headers = Collections.emptyMap();
    /**
     * A null body makes OkHttpTProClient send no request body.
     */
    public byte[] body = null;

    public SimpleRequest(String url, HttpMethod method) {
        this.url = Objects.requireNonNull(url, "Url cannot be null");
        this.method = Objects.requireNonNull(method, "Method cannot be null");
    }

    @Override
    public final Map<String, List<String>> getHeaders() {
        return headers;
    }

    @Override
    public final byte[] getBody() {
        return body;
    }

    @Override
    public final HttpMethod getMethod() {
        return method;
    }

    @Override
    public final String getUrl() {
        return url;
    }

}
