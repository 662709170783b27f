/*
 * Routes an authorization request raised during key generation: a password request is wrapped with
 * the key parameters and handed to the caller's consumer, and every other method is rejected at
 * once.
 */
package app.keygen;

import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;

import app.operation.AuthOperation;
import auth.AuthCallbackHandler;
import androidx.core.util.Consumer;

public final class AuthRequestHandler implements AuthOperation.ResultHandler {

    public final KeyParameters keyParameters;

    public final Consumer<AuthCallbackHandler> callback;

    public AuthRequestHandler(KeyParameters keyParameters, Consumer<AuthCallbackHandler> callback) {
        this.keyParameters = keyParameters;
        this.callback = callback;
    }

    @Override
    public final void handle(final AuthOperation request, final AuthOperation.ErrorHandler error) {
        // The auth method is compared by name, so a null name also falls to the reject branch.
        if ("PASSWORD".equals(request.authMethod.name)) {
            callback.accept(new PasswordAuthRequest(this, request));
        } else {
            request.rejectAuth();
        }
    }
}
