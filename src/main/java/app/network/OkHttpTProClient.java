package app.network;

import bc.i_2;

import java.util.Iterator;
import java.util.List;

import tb.j_2;
import tb.m_2;
import tb.n_2;
import tb.p;
import tb.q_2;
import tb.r_2;
import tb.s;

/**
 * Sends TProRequests asynchronously through a q_2 client built from a default builder.
 */
public final class OkHttpTProClient implements HttpClient {
    public q_2 httpClient;

    public OkHttpTProClient() {
        q_2.a_2 okBuilder = new q_2.a_2();
        this.httpClient = new q_2(okBuilder);
    }

    @Override
    public final void send(TProRequest request,
                           final StartCallback onStart,
                           final ResponseCallback onResponse,
                           final FailureCallback onFailure) {
        // Runs on the caller's thread before the request is built, so it fires even if building
        // then throws.
        onStart.onStart();

        r_2.a_2 builder = new r_2.a_2();
        String url = request.getUrl();
        // web socket schemes are requested over plain HTTP(S)
        if (rb.f_2.t(url, "ws:", true)) {
            String res = url.substring(3);
            url = "http:".concat(res);
        } else {
            if (rb.f_2.t(url, "wss:", true)) {
                String res = url.substring(4);
                url = "https:".concat(res);
            }
        }
        n_2.a_2 httpBuilder = new n_2.a_2();
        httpBuilder.d((n_2) null, url);
        n_2 httpUrl = httpBuilder.a();
        builder.a = httpUrl;

        byte[] body = request.getBody();
        s requestBody;

        // A null body sends no request body. Otherwise the whole array is sent from offset 0, with
        // a null content type if obtaining one throws IllegalArgumentException.
        if (body != null) {
            p contentType = null;
            try {
                contentType = p.a_2.a();
            } catch (IllegalArgumentException e) {
                contentType = null;
            }
            int bodyLen = body.length;
            ub.b_2.b(bodyLen, 0, bodyLen);
            requestBody = new s(contentType, body, bodyLen, 0);
        } else {
            requestBody = null;
        }
        builder.c(request.getMethod().name(), requestBody);

        Iterator iterator1 = request.getHeaders().keySet().iterator();

        String key;
        Iterator iterator2;
        while (iterator1.hasNext()) {
            key = (String) iterator1.next();
            // Each value in a header's list becomes its own header line under the same name.
            iterator2 = ((List) request.getHeaders().get(key)).iterator();

            while (iterator2.hasNext()) {
                String h = (String) iterator2.next();
                m_2.a_2 headersBuilder = builder.c;
                m_2.b_2.a(key);
                m_2.b_2.b(h, key);
                headersBuilder.a(key, h);
            }
        }

        r_2 okRequest = builder.a();
        q_2 okClient = this.httpClient;
        xb.e call = new xb.e(okClient, okRequest, false);
        OkCallbackAdapter callback = new OkCallbackAdapter(this, onFailure, request, onResponse);
        // A call may start only once. The flag flips atomically from false to true, and a second
        // start throws "Already Executed".
        if (!call.g.compareAndSet(false, true)) {
            throw new IllegalStateException("Already Executed");
        } else {
            call.h = i_2.a.g();
            j_2 dispatcher = call.a.a;
            xb.e.a_2 asyncCall = call.new a_2(callback);
            synchronized (dispatcher) {
                // The new call joins dispatcher.b under the dispatcher's lock, before the host
                // lookup.
                dispatcher.b.add(asyncCall);
                if (!call.c) {
                    // reuse the per-host counter of a running, else a queued, call to the same host
                    key = call.b.a.d;
                    iterator2 = dispatcher.c.iterator();
                    xb.e.a_2 existingCall = null;

                    do {
                        if (!iterator2.hasNext()) {
                            // dispatcher.b already holds asyncCall, so this scan can find the call
                            // itself. Copying its own counter then changes nothing.
                            Iterator triple = dispatcher.b.iterator();

                            do {
                                if (!triple.hasNext()) {
                                    existingCall = null;
                                    break;
                                }

                                existingCall = (xb.e.a_2) triple.next();
                            } while (!ob.b_2.a(existingCall.call.b.a.d, key));

                            break;
                        }

                        existingCall = (xb.e.a_2) iterator2.next();
                    } while (!ob.b_2.a(existingCall.call.b.a.d, key));

                    if (existingCall != null) {
                        asyncCall.b = existingCall.b;
                    }
                }
            }

            // Called after the lock is released.
            dispatcher.b();
        }
    }

}
