/*
 * Listener whose callbacks do nothing, for code paths that must supply one.
 */
package app.auth;

import app.operation.AuthOperation;

public final class NoOpAuthListener implements AuthOperation.Listener {

    @Override
    public final void onEvent(Object operation, Object event) {
    }

    public final void getStatusCode() {
    }
}
