/*
 * Bridges an RxJava completion to an app callback: when the Completable it observes finishes,
 * run() passes the stored client and token to the CompletionAction's onSuccess.
 */
package app.securechannel;

import app.callback.CompletionAction;

public final class CompletionRunnable implements io.reactivex.functions.Action {

    public final SecureMessageClient client;
    public final CompletionAction store;
    public final String token;

    public CompletionRunnable(SecureMessageClient client, CompletionAction store, String token) {
        this.client = client;
        this.store = store;
        this.token = token;
    }

    @Override
    public final void run() {
        SecureMessageClient client = this.client;
        CompletionAction store = this.store;
        String token = this.token;
        // Throws NullPointerException here if client is null, before the callback is reached.
        client.getClass();
        store.onSuccess(client, token);
    }
}
