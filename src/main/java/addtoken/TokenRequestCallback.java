/*
 * Consumer that takes WebTokenData and starts an API token request for it through a new
 * ApiTokenManager. The request's success handler continues with fingerprint authentication and its
 * error handler with key authentication. Both run on the same Authenticator and forward the same
 * caller callbacks, so the caller is answered through whichever path runs.
 */
package addtoken;

import com.talronor.security.tpromobile.base.HostUtils;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobilesdk.network.sign_request.ApiTokenManager;

import androidx.core.util.Consumer;
import app.pairing.SignCallbacks;

public final class TokenRequestCallback implements Consumer {

    public final Authenticator owner;
    public final SignCallbacks.VoidCallback successCallback;
    public final SignCallbacks.ErrorCallback failureCallback;

    @Override
    public final void accept(Object obj){
        Authenticator self = owner;
        SignCallbacks.VoidCallback localSuccessCallback = successCallback;
        SignCallbacks.ErrorCallback localFailureCallback = failureCallback;
        WebTokenData token = (WebTokenData) obj;
        // The manager uses the Authenticator's scheduler and the shared host certificates.
        ApiTokenManager manager = new ApiTokenManager(self.scheduler, token, HostUtils.certificates);
        manager.requestToken(
                new ApiSuccessCallback(self, localSuccessCallback, localFailureCallback),
                new ApiErrorCallback(self, localSuccessCallback, localFailureCallback));
    }

    public TokenRequestCallback(Authenticator auth, SignCallbacks.VoidCallback success, SignCallbacks.ErrorCallback failure) {
        this.owner = auth;
        this.successCallback = success;
        this.failureCallback = failure;
    }
}
