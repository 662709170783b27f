/*
 * Reports a reactive error to a listener. The Throwable is turned into an error result by
 * WebSignSession.toErrorResult and passed to onError together with the owning session.
 */
package app.pairing;

import app.callback.ErrorAction;

public final class ErrorForwarder implements io.reactivex.functions.Consumer {

    public final WebSignSession owner;
    public final ErrorAction listener;
    public final int mode;

    public ErrorForwarder(WebSignSession owner, ErrorAction listener, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void accept(Object data) {
        // All three branches do the same work, so mode has no effect on the outcome.
        switch (mode) {
            default:
                this.listener.onError(owner, WebSignSession.toErrorResult((Throwable) data));
                return;
            case 0:
                this.listener.onError(owner, WebSignSession.toErrorResult((Throwable) data));
                return;
            case 1:
                this.listener.onError(owner, WebSignSession.toErrorResult((Throwable) data));
                return;
        }
    }
}
