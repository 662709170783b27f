/*
 * Plays three roles around one service and callback. As an Rx Function, it wraps a TProRequest in
 * a Single that SingleSubscriber sends. As the HTTP client's start callback, it reports to the
 * callback. As a ResultCallback, it forwards results on the service's callback executor.
 * SingleSubscriber creates instances with kind 1 or 4, which select onStart's branch.
 */
package app.sign2;

import app.sign.ResultCallback;
import app.network.HttpClient;
import app.network.TProRequest;
import app.sign2.SingleSubscriber;

import io.reactivex.internal.operators.single.SingleCreate;

public final class SingleMapper implements io.reactivex.functions.Function, HttpClient.StartCallback, ResultCallback {
    public final int kind;

    public final SignRequestService presenter;
    public final ResultCallback callback;

    public SingleMapper(SignRequestService presenter,
        ResultCallback callback,
        int kind) {

        this.kind = kind;
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public final Object apply(Object value) {
        switch (kind) {
            case 0:
                // Kind 0 picks SingleSubscriber's case 0 path; any other kind its default path.
                return new SingleCreate<>(new SingleSubscriber(presenter, (TProRequest)value, callback, 0));
            default:
                return new SingleCreate<>(new SingleSubscriber(presenter, (TProRequest)value, callback, 1));
        }
    }

    @Override
    public final void onStart() {
        Integer zero = 0;
        switch (kind) {
            case 1:
                // Kind 1 reports null at start, where every other kind reports 0.
                callback.onResult(presenter, null);
                break;
            case 4:
                callback.onResult(presenter, zero);
                break;
            default:
                callback.onResult(presenter, zero);
                break;
        }
    }

    @Override
    public final void onResult(Object source, Object value) {
        SignRequestService presenter = this.presenter;
        ResultCallback callback = this.callback;
        SignRequestService service = (SignRequestService)source;
        // With no callback the result is dropped instead of scheduling a task.
        if (callback != null) {
            // The task goes through callbackExecutor, so the callback runs on that executor's
            // thread rather than the thread that delivered the result.
            presenter.callbackExecutor.execute(new androidx.emoji2.text.f_2(callback, service, value, 3));
        }
    }
}
