/*
 * Success handler for a token request. It reads the token data from the ApiTokenManager that
 * completed and continues with fingerprint authentication on the owning Authenticator, forwarding
 * the caller's callbacks.
 */
package addtoken;

import com.talronor.security.tpromobilesdk.network.sign_request.ApiTokenManager;

import app.pairing.SignCallbacks;
import app.callback.CompletionAction;

public final class ApiSuccessCallback implements CompletionAction {

    public final Authenticator owner;
    public final SignCallbacks.VoidCallback successCallback;
    public final SignCallbacks.ErrorCallback failureCallback;

    @Override
    public final void onSuccess(Object obj1, Object obj2){
        Authenticator self = owner;
        SignCallbacks.VoidCallback localSuccessCallback = successCallback;
        SignCallbacks.ErrorCallback localFailureCallback = failureCallback;
        // The second argument is ignored; the first must be the ApiTokenManager, and the failure
        // callback is passed ahead of the success callback.
        ApiTokenManager manager = (ApiTokenManager) obj1;
        self.authenticateWithFingerprint(manager.webTokenData, localFailureCallback, localSuccessCallback);
    }

    public ApiSuccessCallback(Authenticator auth, SignCallbacks.VoidCallback success, SignCallbacks.ErrorCallback failure) {
        this.owner = auth;
        this.successCallback = success;
        this.failureCallback = failure;
    }
}
