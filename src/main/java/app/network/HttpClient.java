/*
 * Contract for sending a TProRequest asynchronously: send reports through three single-method
 * callbacks, onStart, and onResponse with a ResponseSnapshot or onFailure with an
 * ErrorNetworkFailure, each usable as a lambda.
 */
package app.network;

import com.talronor.security.tpromobilesdk.base.ErrorNetworkFailure;

public interface HttpClient {

    @FunctionalInterface
    interface StartCallback {
        void onStart();
    }

    @FunctionalInterface
    interface ResponseCallback {
        void onResponse(ResponseSnapshot response);
    }

    @FunctionalInterface
    interface FailureCallback {
        void onFailure(ErrorNetworkFailure error);
    }


    void send(TProRequest request,
              StartCallback onStart,
              ResponseCallback onResponse,
              FailureCallback onFailure);
}
