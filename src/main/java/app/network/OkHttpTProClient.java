/*
 * Turns a TProRequest into an OkHttp request and enqueues it on one shared OkHttpClient. send
 * calls onStart, rewrites ws and wss URLs, and attaches the body as JSON when there is one. It
 * also copies every header value and leaves the outcome to an OkCallbackAdapter, which calls
 * onResponse or onFailure.
 */
package app.network;

import okhttp3.Call;

import java.util.Iterator;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import kotlin.text.StringsKt;

/**
 * Sends TProRequests asynchronously through an OkHttpClient built from a default builder.
 */
public final class OkHttpTProClient implements HttpClient {
    public OkHttpClient httpClient;

    public OkHttpTProClient() {
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        this.httpClient = new OkHttpClient(okBuilder);
    }

    @Override
    public final void send(TProRequest request,
                           final StartCallback onStart,
                           final ResponseCallback onResponse,
                           final FailureCallback onFailure) {
        // onStart runs synchronously on the calling thread before any part of the request is
        // built.
        onStart.onStart();

        Request.Builder builder = new Request.Builder();
        String url = request.getUrl();
        // web socket schemes are requested over plain HTTP(S)
        if (StringsKt.startsWith(url, "ws:", true)) {
            String res = url.substring(3);
            url = "http:".concat(res);
        } else {
            if (StringsKt.startsWith(url, "wss:", true)) {
                String res = url.substring(4);
                url = "https:".concat(res);
            }
        }
        // HttpUrl.get throws IllegalArgumentException out of send for a URL it cannot parse.
        HttpUrl.Builder httpBuilder = HttpUrl.get(url).newBuilder();
        HttpUrl httpUrl = httpBuilder.build();
        builder.url(httpUrl);

        byte[] body = request.getBody();
        RequestBody requestBody;

        if (body != null) {
            MediaType contentType = null;
            try {
                contentType = MediaType.get("application/json; charset=utf-8");
            } catch (IllegalArgumentException e) {
                contentType = null;
            }
            int bodyLen = body.length;
            // Offset 0 and the full length send the whole array.
            requestBody = RequestBody.create(body, contentType, 0, bodyLen);
        } else {
            requestBody = null;
        }
        // OkHttp's method check throws IllegalArgumentException from send when a null body is
        // given for a method such as POST, or a body is given for GET.
        builder.method(request.getMethod().name(), requestBody);

        Iterator iterator1 = request.getHeaders().keySet().iterator();

        String key;
        Iterator iterator2;
        while (iterator1.hasNext()) {
            key = (String) iterator1.next();
            iterator2 = ((List) request.getHeaders().get(key)).iterator();

            while (iterator2.hasNext()) {
                String h = (String) iterator2.next();
                Request.Builder headersBuilder = builder;
                // addHeader keeps earlier values, so a key listing two values sends two header
                // lines.
                headersBuilder.addHeader(key, h);
            }
        }

        Request okRequest = builder.build();
        OkHttpClient okClient = this.httpClient;
        Call call = okClient.newCall(okRequest);
        OkCallbackAdapter callback = new OkCallbackAdapter(this, onFailure, request, onResponse);
        // A call may start only once; a second start throws "Already Executed".
        call.enqueue(callback);
    }

}
