/*
 * Relays an HTTP client's outcome into an RxJava SingleEmitter: any response completes the Single
 * with the ResponseSnapshot, and any network failure fails it.
 */
package app.securechannel;

import app.network.HttpClient;
import app.network.ResponseSnapshot;
import io.reactivex.SingleEmitter;

import com.talronor.security.tpromobilesdk.base.ErrorNetworkFailure;

public final class ResultForwarder implements HttpClient.ResponseCallback, HttpClient.FailureCallback {

    public final int selector;
    public final SingleEmitter observer;

    public ResultForwarder(SingleEmitter observer, int selector) {
        this.selector = selector;
        this.observer = observer;
    }

    @Override
    public final void onFailure(ErrorNetworkFailure errorNetworkFailure) {
        // Every selector takes the same path; onError on an emitter that is already disposed or
        // finished hands the error to RxJava's global error handler rather than dropping it.
        switch (this.selector) {
            case 2:
                this.observer.onError(errorNetworkFailure);
                break;
            case 3:
                this.observer.onError(errorNetworkFailure);
                break;
            default:
                this.observer.onError(errorNetworkFailure);
                break;
        }
    }

    @Override
    public final void onResponse(ResponseSnapshot responseSnapshot) {
        // The selector changes nothing here either; every value calls onSuccess.
        switch (this.selector) {
            case 0:
                this.observer.onSuccess(responseSnapshot);
                break;
            case 1:
                this.observer.onSuccess(responseSnapshot);
                break;
            case 5:
                this.observer.onSuccess(responseSnapshot);
                break;
            default:
                this.observer.onSuccess(responseSnapshot);
                break;
        }
    }
}
