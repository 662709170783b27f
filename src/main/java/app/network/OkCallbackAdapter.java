/*
 * Adapts OkHttp's asynchronous Callback to the HttpClient callbacks and is created once per call
 * by OkHttpTProClient.send. A transport IOException becomes an ErrorNetworkFailure carrying it as
 * the original throwable. A received response is copied into a ResponseSnapshot with its status
 * code, its headers grouped by name and the whole body read into memory.
 */
package app.network;

import com.talronor.security.tpromobilesdk.base.ErrorNetworkFailure;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import kotlin.io.CloseableKt;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class OkCallbackAdapter implements okhttp3.Callback {
    public final OkHttpTProClient client;
    public final HttpClient.FailureCallback failureCallback;
    public final TProRequest request;
    public final HttpClient.ResponseCallback responseCallback;

    public OkCallbackAdapter(OkHttpTProClient client, HttpClient.FailureCallback failureCallback, TProRequest appRequest, HttpClient.ResponseCallback responseCallback) {
        this.client = client;
        this.failureCallback = failureCallback;
        this.request = appRequest;
        this.responseCallback = responseCallback;
    }

    @Override
    public final void onFailure(Call call, IOException exception) {
        HttpClient.FailureCallback failureCallback = this.failureCallback;
        ErrorNetworkFailure failure = new ErrorNetworkFailure();
        failure.setOriginalThrowable(exception);
        failureCallback.onFailure(failure);
    }

    @Override
    public final void onResponse(Call call, Response okResponse) throws IOException {
        HttpClient.ResponseCallback responseCallback = this.responseCallback;
        int statusCode = okResponse.code();
        Headers okHeaders = okResponse.headers();

        // header names are lower-cased, values of repeated names are grouped in order
        TreeMap<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        int count = okHeaders.size();
        for (int i = 0; i < count; i++) {
            // With the lower-casing and the case-insensitive map, Set-Cookie and set-cookie
            // repeated in one response end up under one key holding both values.
            String name = okHeaders.name(i).toLowerCase(Locale.US);
            List<String> values = headers.get(name);
            if (values == null) {
                values = new ArrayList<>(2);
                headers.put(name, values);
            }
            values.add(okHeaders.value(i));
        }

        ResponseBody okBody = okResponse.body();

        // Stays null when OkHttp gives no body, so getBody on the snapshot can return null.
        byte[] body = null;

        if (okBody != null) {
            long contentLength = okBody.contentLength();
            // The body is buffered into one byte array indexed by int, so a declared length above
            // Integer.MAX_VALUE is rejected before reading and neither callback runs.
            if (contentLength > (long) Integer.MAX_VALUE) {
                throw new IOException("Cannot buffer entire body for content length: " + contentLength);
            } else {
                okio.BufferedSource source = okBody.source();

                // On a read error the source is closed with that throwable attached and the
                // throwable is rethrown; after a good read it is closed with no cause.
                try {
                    body = source.readByteArray();
                } catch (Throwable throwable) {
                    try {
                        throw throwable;
                    } finally {
                        CloseableKt.closeFinally(source, throwable);
                    }
                }
                CloseableKt.closeFinally(source, (Throwable) null);
                int len = body.length;

                // A length of -1 means unknown and skips the check; for example, a declared 100
                // with 80 bytes read throws instead of reporting a short body.
                if (contentLength != -1 && contentLength != len) {
                    throw new IOException("Content-Length (" + contentLength + ") and stream length (" + len + ") disagree");
                }
            }
        }

        responseCallback.onResponse(new ResponseSnapshot(statusCode, headers, body));
    }

}
