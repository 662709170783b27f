/*
 * Holds one received HTTP response as built by OkCallbackAdapter: its status code, its headers in
 * a case-insensitive TreeMap, and its body bytes, which are null when there was no body.
 */
package app.network;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ResponseSnapshot implements ResponseData {
    public final int statusCode;
    public final Map<String, List<String>> headers;
    public final byte[] body;

    public ResponseSnapshot(int statusCode, TreeMap<String, List<String>> headers, byte[] body) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.body = body;
    }

    @Override
    public final int getStatusCode() {
        return this.statusCode;
    }

    @Override
    public final byte[] getBody() {
        // Returns the stored array itself, not a copy.
        return this.body;
    }
}
