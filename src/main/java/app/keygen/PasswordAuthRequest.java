/*
 * Carries one password request from key generation to the caller. The caller answers through
 * handle, reads the key parameters, or cancels, and each action is forwarded to the pending
 * AuthOperation.
 */
package app.keygen;

import auth.AuthMessage;

import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;

import app.operation.AuthOperation;
import auth.AuthCallbackHandler;
import auth.AuthFragment;

public final class PasswordAuthRequest implements AuthCallbackHandler {

    public final AuthOperation request;
    public final AuthRequestHandler requestHandler;

    public PasswordAuthRequest(AuthRequestHandler requestHandler, AuthOperation request) {
        this.requestHandler = requestHandler;
        this.request = request;
    }

    @Override
    public final void handle(AuthMessage fragment) {
        // Only an AuthFragment carries the password. Any other message, including null, rejects
        // the authorization.
        if (fragment instanceof AuthFragment) {
            AuthFragment authFragment = (AuthFragment) fragment;
            SecureData data = authFragment.secureData;
            request.completeAuth(data);
        } else {
            request.rejectAuth();
        }
    }

    @Override
    public final KeyParameters getKeyParameters() {
        return requestHandler.keyParameters;
    }

    @Override
    public final void cancel() {
        request.cancel();
    }
}
