/*
 * Bridges the HTTP client's callbacks to an Rx SingleEmitter: a response completes the Single with
 * the ResponseSnapshot, and a network failure ends it with the error. Every kind emits the same
 * way.
 */
package app.sign2;

import app.network.HttpClient;
import app.network.ResponseSnapshot;

import com.talronor.security.tpromobilesdk.base.ErrorNetworkFailure;

public final class NetworkCallback implements HttpClient.ResponseCallback, HttpClient.FailureCallback {
    public final int kind;

    public final io.reactivex.SingleEmitter emitter;

    public NetworkCallback(io.reactivex.SingleEmitter emitter, int kind) {
        this.kind = kind;
        this.emitter = emitter;
    }

    @Override
    public final void onFailure(ErrorNetworkFailure error) {
        // tryOnError rather than onError, so a failure arriving after the Single has ended or been
        // disposed is dropped instead of going to the global Rx error handler.
        emitter.tryOnError(error);
    }

    @Override
    public final void onResponse(ResponseSnapshot response) {
        switch (kind) {
            case 0:
                emitter.onSuccess(response);
                break;
            case 1:
                emitter.onSuccess(response);
                break;
            default:
                emitter.onSuccess(response);
                break;
        }
    }
}
