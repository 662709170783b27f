/*
 * Answers an authentication request during key generation by passing a new AuthPromptRequest to
 * the AuthCallbackHandler it receives.
 */
package app.fingerprint;

import androidx.core.util.Consumer;
import auth.AuthCallbackHandler;
import app.prompt.AuthPromptRequest;

public final class ResultCallback implements Consumer {
    @Override
    public final void accept(Object authCallbackHandler) {
        ((AuthCallbackHandler) authCallbackHandler).handle(new AuthPromptRequest());
    }
}
