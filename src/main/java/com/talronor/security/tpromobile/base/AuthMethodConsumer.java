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
        RegistrationTProActivity.handleAuthRequest(this.activity, (AuthCallbackHandler) obj);
    }
}
