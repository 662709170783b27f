package addtoken;

import com.talronor.security.tpromobile.token.WebTokenData;

import app.pairing.SignCallbacks;
import io.reactivex.rxjava3.functions.Action;

/**
 * Runs once the password key got new API tokens for the web token (Authenticator.authenticateWithKey):
 * the authentication goes on with the token, now holding them.
 */
public final class AuthCompletion implements Action {

    public final WebTokenData webToken;
    public final Authenticator owner;
    public final SignCallbacks.ErrorCallback errorCallback;
    public final SignCallbacks.VoidCallback actionCallback;

    public AuthCompletion(WebTokenData webToken, Authenticator owner, SignCallbacks.ErrorCallback errorCallback, SignCallbacks.VoidCallback actionCallback) {
        this.webToken = webToken;
        this.owner = owner;
        this.errorCallback = errorCallback;
        this.actionCallback = actionCallback;
    }

    @Override
    public final void run() {
        owner.authenticateWithFingerprint(webToken, errorCallback, actionCallback);
    }
}
