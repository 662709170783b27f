/*
 * An Rx error Consumer that converts a Throwable with the service's toErrorResult and passes it to
 * the ErrorAction together with the service. Every kind takes the same path, so kind does not
 * change behavior.
 */
package app.sign2;

import app.callback.ErrorAction;

public final class ErrorConsumer implements io.reactivex.functions.Consumer {
    public final int kind;

    public final SignRequestService presenter;
    public final ErrorAction callback;

    public ErrorConsumer(SignRequestService presenter, ErrorAction callback, int kind) {
        this.kind = kind;
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public final void accept(Object value) {
        switch (kind) {
            case 0:
                // The cast relies on the stream delivering only Throwables to this consumer, as Rx
                // does for error consumers.
                callback.onError(presenter, presenter.toErrorResult((Throwable)value));
                break;
            case 1:
                callback.onError(presenter, presenter.toErrorResult((Throwable)value));
                break;
            default:
                callback.onError(presenter, presenter.toErrorResult((Throwable)value));
                break;
        }
    }
}
