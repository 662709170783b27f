package app.auth;

import app.operation.AuthOperation;

/**
 * Both callbacks are empty, so passing this listener discards every result.
 */
public final class NoOpAuthListener implements AuthOperation.Listener {

    @Override
    public final void onResult() {
    }

    @Override
    public final void getStatusCode() {
    }
}
