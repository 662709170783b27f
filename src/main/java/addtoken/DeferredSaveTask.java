/*
 * RxJava Action that defers fingerprint authentication of one token until run is invoked. It holds
 * the Authenticator, the token and both callbacks until then.
 */
package addtoken;

import com.talronor.security.tpromobile.token.WebTokenData;

import app.pairing.SignCallbacks;
import io.reactivex.rxjava3.functions.Action;

public final class DeferredSaveTask implements Action {

    public final Authenticator owner;
    public final WebTokenData token;
    public final SignCallbacks.VoidCallback successCallback;
    public final SignCallbacks.ErrorCallback failureCallback;

    @Override
    public final void run(){
        Authenticator self = owner;
        WebTokenData localToken = token;
        SignCallbacks.VoidCallback localSuccessCallback = successCallback;
        // Both this call and the constructor take the failure callback before the success
        // callback.
        self.authenticateWithFingerprint(localToken, failureCallback, localSuccessCallback);
    }

    public DeferredSaveTask(WebTokenData tokenData, Authenticator auth, SignCallbacks.ErrorCallback failure, SignCallbacks.VoidCallback success) {
        this.owner = auth;
        this.token = tokenData;
        this.successCallback = success;
        this.failureCallback = failure;
    }
}
