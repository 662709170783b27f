/*
 * Relays an HTTP client's outcome into an RxJava SingleEmitter: a response becomes onSuccess and a
 * network failure becomes an error, with the selector choosing how that error is signalled.
 */
package app.securechannel;

import app.network.HttpClient;
import io.reactivex.SingleEmitter;

import com.talronor.security.tpromobilesdk.base.ErrorNetworkFailure;

import app.network.ResponseSnapshot;

public final class ErrorForwarder implements HttpClient.FailureCallback, HttpClient.ResponseCallback {

    public final int selector;
    public final SingleEmitter observer;

    public ErrorForwarder(SingleEmitter observer, int selector) {
        this.selector = selector;
        this.observer = observer;
    }

    @Override
    public final void onFailure(ErrorNetworkFailure errorNetworkFailure) {
        // Selectors 0 and 1 use tryOnError, which returns quietly if the emitter is already
        // disposed or finished; 2 and any other value use onError, which in that case passes the
        // error to RxJava's global error handler.
        switch (this.selector) {
            case 0:
                {
                    this.observer.tryOnError(errorNetworkFailure);
                    break;
                }
            case 1:
                {
                    this.observer.tryOnError(errorNetworkFailure);
                    break;
                }
            case 2:
                this.observer.onError(errorNetworkFailure);
                break;
            default:
                this.observer.onError(errorNetworkFailure);
                break;
        }
    }

    @Override
    public final void onResponse(ResponseSnapshot responseSnapshot) {
        // The selector plays no part in the success path.
        this.observer.onSuccess(responseSnapshot);
    }
}
