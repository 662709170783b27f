/*
 * Error handler for a token request that falls back to key-based authentication. When the request
 * fails, it takes the token data held by the ApiTokenManager passed in and hands it to the owning
 * Authenticator with the caller's success and failure callbacks.
 */
package addtoken;

import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobilesdk.network.sign_request.ApiTokenManager;

import app.pairing.SignCallbacks;
import app.callback.ErrorAction;

public final class ApiErrorCallback implements ErrorAction<Object, ErrorResult> {

    public final Authenticator owner;
    public final SignCallbacks.VoidCallback successCallback;
    public final SignCallbacks.ErrorCallback failureCallback;

    @Override
    public final void onError(Object obj, ErrorResult error){
        Authenticator self = owner;
        SignCallbacks.VoidCallback localSuccessCallback = successCallback;
        SignCallbacks.ErrorCallback localFailureCallback = failureCallback;
        // Only the first argument is used and it must be the ApiTokenManager; authenticateWithKey
        // takes the failure callback before the success one, the reverse of this constructor's
        // order.
        ApiTokenManager manager = (ApiTokenManager) obj;
        self.authenticateWithKey(manager.webTokenData, localFailureCallback, localSuccessCallback);
    }

    public ApiErrorCallback(Authenticator auth, SignCallbacks.VoidCallback success, SignCallbacks.ErrorCallback failure) {
        this.owner = auth;
        this.successCallback = success;
        this.failureCallback = failure;
    }
}
