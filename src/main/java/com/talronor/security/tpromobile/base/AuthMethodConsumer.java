package com.talronor.security.tpromobile.base;

import auth.AuthCallbackHandler;

/**
 * Both modes forward to handleAuthRequest. The stored mode does not change behaviour.
 */
public final class AuthMethodConsumer implements consumer.Repository {
    public final int mode;
    public final RegistrationTProActivity activity;

    public AuthMethodConsumer(RegistrationTProActivity tProActivity, int mode) {
        this.mode = mode;
        this.activity = tProActivity;
    }

    @Override
    public final void accept(Object obj) {
        // The request comes from the key operation's worker thread; the PIN screen and the prompt open on the main thread.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() ->
        RegistrationTProActivity.handleAuthRequest(this.activity, (AuthCallbackHandler) obj));
    }
}
