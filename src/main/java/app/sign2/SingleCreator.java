/*
 * Wraps a TProRequest in a Single whose subscription sends it through the service's HTTP client
 * via SingleSubscriber. Kind 0 passes subscriber kind 4 and any other kind passes 1; both values
 * reach SingleSubscriber's default branch. As the client's start callback, it reports 0.
 */
package app.sign2;

import app.sign.ResultCallback;
import app.network.HttpClient;
import app.network.TProRequest;
import app.sign2.SingleSubscriber;

import io.reactivex.internal.operators.single.SingleCreate;

public final class SingleCreator implements io.reactivex.functions.Function, HttpClient.StartCallback {
    public final int kind;

    public final SignRequestService presenter;
    public final ResultCallback callback;

    public SingleCreator(SignRequestService presenter, ResultCallback callback, int kind) {
        this.kind = kind;
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public final Object apply(Object value) {
        switch (kind) {
            case 0:
                return new SingleCreate<>(new SingleSubscriber(presenter, (TProRequest)value, callback, 4));
            default:
                return new SingleCreate<>(new SingleSubscriber(presenter, (TProRequest)value, callback, 1));
        }
    }

    @Override
    public final void onStart() {
        // onStart ignores kind and always reports 0 with the service as source.
        callback.onResult(presenter, 0);
    }
}
